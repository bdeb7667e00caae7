package com.ibm.jakarta.connector2.cics;

import com.ibm.ctg.security.SecureString;

import jakarta.resource.cci.ConnectionSpec;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The base class for any ConnectionSpec implementations. Provides accessor
 * methods for the user name and password, with property change support. An
 * application specifies a <code> CICSConnectionSpec</code> (or one of its
 * subclasses) object as an argument to the
 * <code>jakarta.resource.cci.ConnectionFactory.getConnection(jakarta.resource.cci.ConnectionSpec)</code>
 * method.
 * 
 */
public abstract class CICSConnectionSpec
  implements ConnectionSpec, CICSLogTraceLevels {

  /**
   * The copyright notice for this class.
   */
  static final String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

  /** The version ID for the class. */
  public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSConnectionSpec.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$

  /**
   * Property name used in change events for the CICS user id {@value}
   */
  private static final String strUSERNAME = "userName";
  /**
   * Property name used in change events for the CICS user's password {@value}
   */
  private static final String strPASSWORD = "password";
  /** The CICS user name. */
  private String userName;
  /** The CICS user password. */
  private SecureString password;
  /** PropertyChangeSupport */
  transient PropertyChangeSupport pcs = null;

  /**
   * Sets the user name for the connection
   * 
   * @param newUser
   *          String representing the username to be used for this connection
   */
  public synchronized void setUserName(String newUser) {
    // Blank or whitespace-only names are stored as null, so "  " and null behave the same.
    if ((newUser != null) && (newUser.trim().length() == 0)) {
      newUser = null;
    }
    String oldUser = this.userName;
    this.userName = newUser;
    // Listeners receive the normalised value, which is null for blank input.
    firePropertyChange(strUSERNAME, oldUser, newUser);
  } // setUserName

  /**
   * Returns the CICS user name configured on this
   * <code>CICSConnectionSpec</code>.
   * 
   * @return String representing the CICS user name
   */
  public String getUserName() {
    return this.userName;
  } // getUserName

  /**
   * Set the user's password.
   * 
   * @param newPass
   *          String value of the user's password
   */
  public synchronized void setPassword(String newPass) {
    // Same blank-to-null rule as the user name.
    if ((newPass != null) && (newPass.trim().length() == 0)) {
      newPass = null;
    }
    String oldPassStr = null;
    SecureString oldPass = this.password;
    // A new SecureString is built even when the new password is null.
    this.password = new SecureString(newPass);
    if (oldPass != null) {
      // The old value is unwrapped only for the change event. It stays null if no password was set
      // before.
      oldPassStr = oldPass.getString();
    }
    // Fired after the field is updated, so a listener calling getPassword sees the new value.
    firePropertyChange(strPASSWORD, oldPassStr, newPass);

  } // setPassword

  /**
   * Returns the value of the Password from the <code>CICSConnectionSpec</code>.
   * 
   * @return String representing the user's password
   */
  public String getPassword() {
    // Returns "" when no password was ever set.
    String pass = "";
    if (password != null) {
      pass = password.getString();
    }
    return pass;
  } // getPassword

  // ------------------------------------------------------------------//
  // //
  // Property Change methods //
  // ------------------------------------------------------------------//

  private synchronized PropertyChangeSupport getPropertyChange() {
    // Created lazily because pcs is transient. After deserialization it is null and is rebuilt
    // here.
    if (pcs == null) {
      pcs = new PropertyChangeSupport(this);
    }
    return pcs;
  }

  /** The methods to support a PropertyChangeListener */

  /**
   * Adds a listener for property changes.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {
    getPropertyChange().addPropertyChangeListener(pcl);
  }

  /**
   * Removes a listener for property changes.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
    getPropertyChange().removePropertyChangeListener(pcl);
  }

  /** notify anyone listening */
  public void firePropertyChange(String strPropertyName, Object oOld, Object oNew) {
    // The setters call this while holding this object's lock, so listeners run under that lock.
    getPropertyChange().firePropertyChange(strPropertyName, oOld, oNew);
  }
} // CICSConnectionSpec
