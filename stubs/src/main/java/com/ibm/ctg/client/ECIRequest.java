// Stub: stand-in for the outside client library's ECI request (not the real library).
package com.ibm.ctg.client;

import com.ibm.ctg.util.CTGXid;

/** One ECI call: a program with a COMMAREA or a channel, or the end of a unit of work. */
public class ECIRequest extends GatewayRequest {
    /** No distributed identity. */
    public static final IDID IDID_EMPTY = new IDID(null, null, false);

    public static final int ECI_SYNC = 1;
    public static final int ECI_ASYNC = 2;
    public static final int ECI_GET_SPECIFIC_REPLY_WAIT = 6;
    public static final int ECI_SYNC_TPN = 12;
    public static final int ECI_ASYNC_TPN = 13;

    public static final int ECI_NO_EXTEND = 0;
    public static final int ECI_EXTENDED = 1;
    public static final int ECI_COMMIT = 2;
    public static final int ECI_BACKOUT = 4;

    public int Call_Type;
    public String Server;
    public String Userid;
    public String Password;
    public String Program;
    public String Transid;
    public byte[] Commarea;
    public int Commarea_Length;
    public int Extend_Mode;
    public int Luw_Token;
    public int Cics_Rc;
    public int Cics_Rc2;
    public String Abend_Code;
    public Throwable CICSException;
    public byte[] ewlmToken;

    private final CTGXid xid;
    private final Callbackable callback;
    private Channel channel;
    private int outboundLength = -1;
    private int inboundLength = -1;
    private short timeout;

    public ECIRequest(int callType, String server, String userid, String password, String program, String transid,
            byte[] commarea, int commareaLength, int extendMode, int luwToken) {
        this(null, callType, server, userid, password, program, transid, commarea, commareaLength, extendMode,
                luwToken, 0, null);
    }

    public ECIRequest(CTGXid xid, int callType, String server, String userid, String password, String program,
            String transid, byte[] commarea, int commareaLength, int extendMode, int luwToken) {
        this(xid, callType, server, userid, password, program, transid, commarea, commareaLength, extendMode,
                luwToken, 0, null);
    }

    /** An asynchronous call: the reply is handed to the callback. */
    public ECIRequest(CTGXid xid, int callType, String server, String userid, String password, String program,
            String transid, byte[] commarea, int commareaLength, int extendMode, int luwToken, int messageQualifier,
            Callbackable callback) {
        this.xid = xid;
        this.Call_Type = callType;
        this.Server = server;
        this.Userid = userid;
        this.Password = password;
        this.Program = program;
        this.Transid = transid;
        this.Commarea = commarea;
        this.Commarea_Length = commareaLength < 0 ? (commarea == null ? 0 : commarea.length) : commareaLength;
        this.Extend_Mode = extendMode;
        this.Luw_Token = luwToken;
        this.callback = callback;
    }

    @Override
    public int getRc() {
        return Cics_Rc;
    }

    @Override
    public String getRcString() {
        return getCicsRcString();
    }

    public int getCicsRc() {
        return Cics_Rc;
    }

    public String getCicsRcString() {
        int i = Math.abs(Cics_Rc);
        return i < ECIReturnCodes.astrCics_Rc.length ? ECIReturnCodes.astrCics_Rc[i] : "ECI_ERR_" + i;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public CTGXid getXid() {
        return xid;
    }

    public Callbackable getCallback() {
        return callback;
    }

    /** At most this many COMMAREA bytes are sent (-1: all). */
    public void setCommareaOutboundLength(int length) {
        outboundLength = length;
    }

    public int getCommareaOutboundLength() {
        return outboundLength;
    }

    /** At most this many COMMAREA bytes come back (-1: all). */
    public void setCommareaInboundLength(int length) {
        inboundLength = length;
    }

    public int getCommareaInboundLength() {
        return inboundLength;
    }

    /** Seconds the program may run (0: no limit). */
    public void setECITimeout(short seconds) {
        timeout = seconds;
    }

    public short getECITimeout() {
        return timeout;
    }

    // The stand-in server does not act on the identity, token, trace and environment settings below.

    public void setIdid(IDID idid) {
    }

    /**
     * These setters keep nothing in this stub and no getter returns the values, unlike the client
     * library's request, which sends them.
     */
    public void setJWTToken(String token) {
    }

    public void setTraceParent(String traceParent) {
    }

    public void setAV(int av) {
    }

    public void setGlobalTranSupport(int support) {
    }
}
