package com.ibm.jakarta.connector2.cics;

/**
 * <p>An <code>EPIConnectionSpec</code> represents the information needed to perform
 * a connect request to an EIS via an EPIConnection.
 *
 * <p>An <code>EPIConnectionSpec</code> also holds the username and password information for the user.
 *
 * <p>This Connection Spec object is a simple JavaBean holding the
 * device type and net name properties.
 */

public final class EPIConnectionSpec extends CICSConnectionSpec
{

  static final String copyright_notice = 
      "Licensed Materials - Property of IBM " +
      "5724-I81,5655-Y20 (c) Copyright IBM Corp. 2000, 2012 " +
      "All Rights Reserved. US Government Users Restricted Rights " +
      "- Use, duplication or disclosure restricted by GSA ADP Schedule " +
  "Contract with IBM Corp.";

  public static final String CLASS_VERSION ="@(#) java/com/ibm/connector2/cics/EPIConnectionSpec.java, client_java, c000 1.6 06/06/17 11:10:46"; //@NOTRANSLATE

  // property messages
  private static final String strDEVICETYPE = "deviceType";
  private static final String strNETNAME    = "netName";

  private String deviceType;
  private String netName;

  /**
   * <p>Set the property deviceType to be the string specified and fire a
   * property change event.
   *
   * @param value The type of device in question
   */
  public synchronized void setDeviceType(String value)
  {
    //If the passed in DeviceType is empty, we handle it as if it were null
    if(value != null && value.trim().length() == 0) value = null;
      
    final String oldValue = deviceType;
    deviceType = value;
    // Listeners receive the normalized value, so a blank argument is reported as null.
    firePropertyChange(strDEVICETYPE, oldValue, value);
  }

  /**
   * <p>Return the deviceType property.
   *
   * @return Devicetype Device type
   */
  public String getDeviceType()
  {
    return deviceType;
  }

  /**
   * <p>Set the property netName to be the string specified and fire a
   * property change event.
   *
   * @param value The net name
   */
  public synchronized void setNetName(String value)
  {
    //If the passed in NetName is empty, we handle it as if it were null
    if(value != null && value.trim().length() == 0) value = null;
      
    final String oldValue = netName;
    netName = value;
    firePropertyChange(strNETNAME, oldValue, value);
  }

  /**
   * <p>Return the netName property.
   *
   * @return String containing the net name
   */
  public String getNetName()
  {
    return netName;
  }

    /**
   * <p>Print the <code>EPIConnectionSpec</code> for debugging.
   *
   */
    public String toString()
  {
    final StringBuffer sb = new StringBuffer();
      sb.append('[');
      sb.append(super.toString());
      sb.append(" DeviceType=\"");
      sb.append(deviceType);
      sb.append("\" NetName=\"");
      sb.append(netName);
      sb.append("\"]");
    return sb.toString();
  }
}
