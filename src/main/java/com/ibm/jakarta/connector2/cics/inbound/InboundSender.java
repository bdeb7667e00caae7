package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.util.TraceTrackable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class InboundSender implements TraceTrackable {

  public final static String CLASS_VERSION =
      "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundSender.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

  static final String copyright_notice = "Licensed Materials - Property of IBM 5724-I81,5655-ZA1 (c) Copyright IBM Corp. 2016, 2024 All Rights Reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA"
      + " ADP Schedule Contract with IBM Corp.";

  private Socket sock = null;

  private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper();

  /**
   * Creates an InboundSender to manage data flows to CICS on the supplied Socket
   *
   * @param toCics <b>Socket</b> The Socket connected to CICS
   */
  InboundSender(Socket toCics) {
    logHelper.traceEntry(this, "InboundSender()", toCics);

    sock = toCics;
    logHelper.traceExit(this, "InboundSender()", "");
  }

  /**
   * Causes the supplied byte array to be written to the CICS Socket
   *
   * @param  data             The bytes to be passed to CICS
   *
   * @param  updateStats      currently unused
   * @throws java.io.IOException
   */

  public synchronized void write(byte[] data, boolean updateStats) throws IOException {
    logHelper.traceEntry(this, "write()", data);

    OutputStream tocics = sock.getOutputStream();

    if (tocics == null) {
      throw new IOException("Socket is not connected");
    } else {
      tocics.write(data);
    }

    logHelper.traceExit(this, "write()", "");
  }

  /**
   * Transmits a header followed by a range of bytes from the supplied data array
   *
   * @param  headerBytes      The header bytes sent ahead of the data
   *
   * @param  data             The buffer containing the data to be sent
   *
   * @param  offset           The offset in the array of the first byte to be sent
   *
   * @param  length           The length of the data to be sent
   * @throws java.io.IOException
   */
  public synchronized void write(byte[] headerBytes, byte[] data, int offset, int length)
      throws IOException {

    logHelper.traceEntry(this, "write()",
        "Data=" + data + " offset=" + offset + " length=" + length);

    OutputStream tocics = sock.getOutputStream();

    if (tocics == null) {
      throw new IOException("Socket is not connected");
    } else {
      // This copy is made but not used.
      if (length > 0) {
        byte[] traceArray = new byte[length];
        System.arraycopy(data, offset, traceArray, 0, length);
      }
      tocics.flush();
      // Example: a 20-byte header with length 100 gives a 120-byte array, the header at 0 to 19
      // and data[offset] onward from 20.
      byte[] response = new byte[headerBytes.length + length];
      System.arraycopy(headerBytes, 0, response, 0, headerBytes.length);
      System.arraycopy(data, offset, response, headerBytes.length, length);
      tocics.write(response);
    }
    logHelper.traceExit(this, "write", "");
  }

  @Override
  public String getTrackableName() {
    return "InboundSender@" + Integer.toHexString(hashCode());
  }

}
