package com.ibm.jakarta.connector2.cics;

import jakarta.resource.cci.InteractionSpec;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This class provides support for the interaction spec used by the CICS RA. It
 * inplements the standard <code>InteractionSpec</code> interface and is used in
 * conjuntion with the execute method from the <code>Interaction</code> object.
 * 
 */
public abstract class CICSInteractionSpec implements InteractionSpec {

  /**
   * The copyright notice for this class.
   */
  static final String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

  /** The version ID for the class. */
  public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSInteractionSpec.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$

  /** String constant for PropertyChangeEvent names */
  private static final String strFUNCTIONNAME = "functionName";
  /**
   * String constant for PropertyChangeEvent names.
   */
  private static final String strINTERACTIONVERB = "interactionVerb";
  /** The function name. */
  private String functionName;
  /** The interaction verb. */
  private int interactionVerb = SYNC_SEND_RECEIVE;
  /** PropertyChangeSupport for this InteractionSpec */
  protected transient PropertyChangeSupport pcs = null;

  /**
   * Get the flow interaction verb. Valid values are SYNC_SEND, SYNC_RECEIVE, or
   * SYNC_SEND_RECEIVE.
   */
  public int getInteractionVerb() {
    // Defaults to SYNC_SEND_RECEIVE. The setter does not restrict the value to the three verbs.
    return interactionVerb;
  }

  // ------------------------------------------------------------------//
  // //
  // Property Change methods //
  // ------------------------------------------------------------------//
  /**
   * Sets the interaction verb
   * 
   * @see #SYNC_SEND
   * @see #SYNC_RECEIVE
   * @see #SYNC_SEND_RECEIVE
   */
  public synchronized void setInteractionVerb(int newVerb) {
    int oldVerb = this.interactionVerb;
    this.interactionVerb = newVerb;
    // Boxed because PropertyChangeSupport takes Objects. When the old and new values are equal,
    // PropertyChangeSupport fires no event.
    firePropertyChange(strINTERACTIONVERB, new Integer(oldVerb), new Integer(newVerb));
  }

  /**
   * Get the function name
   * 
   * @return functionName type String
   */
  public String getFunctionName() {
    return functionName;
  }

  /**
   * Sets the function name
   * 
   * @param func
   *          String
   */
  public synchronized void setFunctionName(String func) {
    String oldName = functionName;
    this.functionName = func;
    // A null old or new name still fires an event, since PropertyChangeSupport only skips equal
    // non-null values.
    firePropertyChange(strFUNCTIONNAME, oldName, func);
  }

  /** The methods to support a PropertyChangeListener */

  synchronized PropertyChangeSupport getPropertyChange() {
    // Created lazily because pcs is transient and is null after deserialization.
    if (pcs == null) {
      pcs = new PropertyChangeSupport(this);
    }
    return pcs;
  }

  /**
   * Add PropertyChangeListener. This object implements a PropertyChangeListener
   * interface.
   * 
   * <p>
   * 
   * <i>
   * <table border=0 cellspacing=0 cellpadding=0 frame="none" rules="none" width="66%">
   * <tr valign=top align=left>
   * <td colspan="2"><b>PropertyChangeEvent Names </b></td>
   * </tr>
   * <tr valign=top align=left>
   * <td width="7%" >&nbsp;</td>
   * <td><a href="#strFUNCTIONNAME">functionName</a></td>
   * </tr>
   * <tr valign=top align=left>
   * <td width="7%" >&nbsp;</td>
   * <td><a href="#strINTERACTIONVERB">interactionVerb</a></td>
   * </tr>
   * <tr valign=top align=left>
   * <td >&nbsp;</td>
   * <td>&nbsp;</td>
   * </tr>
   * <tr valign=top align=left>
   * <td colspan="2"><b>PropertyChangeEvent Object Types </b></td>
   * </tr>
   * <tr valign=top align=left>
   * <td width="7%" >&nbsp;</td>
   * <td><a href="#strFUNCTIONNAME">functionName</a></td>
   * <td width="7%" >&nbsp;</td>
   * <td><a href="#strFUNCTIONNAME">String</a></td>
   * </tr>
   * <tr valign=top align=left>
   * <td width="7%" >&nbsp;</td>
   * <td><a href="#strINTERACTIONVERB">interactionVerb</a></td>
   * <td width="7%" >&nbsp;</td>
   * <td><a href="#strINTERACTIONVERB">Integer</a></td>
   * </tr>
   * </table>
   * </i>
   * 
   * @param pcl
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {
    getPropertyChange().addPropertyChangeListener(pcl);
  }

  /**
   * Remove PropertyChangeListener. This object implements a
   * PropertyChangeListener interface.
   * 
   * @see #addPropertyChangeListener(PropertyChangeListener)
   * 
   * @param pcl
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
    getPropertyChange().removePropertyChangeListener(pcl);
  }

  /** notify anyone listening */
  void firePropertyChange(String strPropertyName, Object oOld, Object oNew) {
    // Package-private; called from the synchronized setters, so listeners run under this object's
    // lock.
    getPropertyChange().firePropertyChange(strPropertyName, oOld, oNew);
  }

  /**
   * Returns a string representation of this <code>CICSInteractionSpec</code>.
   * 
   * @return String
   */
  @Override
  public String toString() {
    StringBuffer tsb = new StringBuffer(super.toString());
    tsb.append(" Interaction Verb=");
    // A value other than the three constants adds nothing after "Interaction Verb=".
    switch (interactionVerb) {
    case SYNC_SEND:
      tsb.append("SYNC_SEND");
      break;
    case SYNC_RECEIVE:
      tsb.append("SYNC_RECEIVE");
      break;
    case SYNC_SEND_RECEIVE:
      tsb.append("SYNC_SEND_RECEIVE");
      break;
    }
    tsb.append(" Function Name=\"");
    // A null function name is shown as the text null inside the quotes.
    tsb.append(functionName);
    tsb.append("\"");
    return tsb.toString();
  }

}
