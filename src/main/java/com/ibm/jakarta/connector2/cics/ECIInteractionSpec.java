package com.ibm.jakarta.connector2.cics;

/**
 * Holds the settings for one ECI call: the program (function name), the
 * interaction verb, the COMMAREA and reply lengths, the execute timeout and the
 * transaction or TPN name under which the program runs. Setters fire property
 * change events.
 */
public final class ECIInteractionSpec extends CICSInteractionSpec
{
   /**
    * Unchanged from 1L while the serialized form of this class stays the same.
    */
   private static final long serialVersionUID = 1L;

   /* Property name keys */
   /** Key for the execute timeout. */
   private static final String strEXECUTETIMEOUT = "executeTimeout"; //$NON-NLS-1$
   /** Key for the COMMAREA length. */
   private static final String strCOMMAREALENGTH = "commareaLength"; //$NON-NLS-1$
   /** Key for the reply length. */
   private static final String strREPLYLENGTH = "replyLength"; //$NON-NLS-1$
   /** Key for the TPN name. */
   private static final String strTPNNAME = "TPNName"; //$NON-NLS-1$
   /** Key for the transaction name. */
   private static final String strTRANNAME = "tranName"; //$NON-NLS-1$
   /** Key for the JWT token. */
   private static final String strJWTTOKEN = "JWTToken"; //$NON-NLS-1$
   /** Key for the trace parent. */
   private static final String strTRACEPARENT = "traceParent"; //$NON-NLS-1$

   /** Milliseconds the program may run; 0 for no limit. */
   private int executeTimeout = 0;
   /** COMMAREA length; -1 when not set. */
   private int commareaLength = -1;
   /** Reply length; -1 when not set. */
   private int replyLength = -1;
   /**
    * TPNName and tranName are null until set, and a setter given null stores null and fires that
    * change.
    */
   private String TPNName;
   private String tranName;
   private String JWTToken;
   private String traceParent;

   /**
    * Creates a spec for a SYNC_SEND_RECEIVE call with no program set.
    */
   public ECIInteractionSpec()
   {
      super();
   }

   /**
    * Creates a spec for a call of the program with the interaction verb.
    * @param verb SYNC_SEND, SYNC_RECEIVE or SYNC_SEND_RECEIVE.
    * @param program the name of the CICS program.
    */
   public ECIInteractionSpec(int verb, String program)
   {
      super();
      // Goes through the inherited setters, so whatever they check or fire also applies to a spec
      // built this way.
      setInteractionVerb(verb);
      setFunctionName(program);
   }

   /** @return the milliseconds the program may run, 0 for no limit. */
   public int getExecuteTimeout()
   {
      return executeTimeout;
   }

   /** @param timeout the milliseconds the program may run, 0 for no limit. */
   public synchronized void setExecuteTimeout(int timeout)
   {
      // Synchronized, so reading the old value and writing the new one is one step: two racing
      // setters each report the value they really replaced.
      int old = executeTimeout;
      executeTimeout = timeout;
      firePropertyChange(strEXECUTETIMEOUT, Integer.valueOf(old), Integer.valueOf(timeout));
   }

   /** @return the COMMAREA length, -1 when not set. */
   public int getCommareaLength()
   {
      return commareaLength;
   }

   /** @param length the COMMAREA length sent to and received from CICS. */
   public synchronized void setCommareaLength(int length)
   {
      int old = commareaLength;
      // No range check: zero, negatives and -1 (the unset marker) are stored as given.
      commareaLength = length;
      firePropertyChange(strCOMMAREALENGTH, Integer.valueOf(old), Integer.valueOf(length));
   }

   /** @return the reply length, -1 when not set. */
   public int getReplyLength()
   {
      return replyLength;
   }

   /** @param length the number of COMMAREA bytes wanted back from CICS. */
   public synchronized void setReplyLength(int length)
   {
      int old = replyLength;
      // Stored as given. A receive of the four-byte reply "done" sets 4 here.
      replyLength = length;
      firePropertyChange(strREPLYLENGTH, Integer.valueOf(old), Integer.valueOf(length));
   }

   /** @return the remote TPN name, or null. */
   public String getTPNName()
   {
      return TPNName;
   }

   /** @param name the remote TPN name under which the program runs. */
   public synchronized void setTPNName(String name)
   {
      String old = TPNName;
      TPNName = name;
      firePropertyChange(strTPNNAME, old, name);
   }

   /** @return the transaction name, or null. */
   public String getTranName()
   {
      return tranName;
   }

   /** @param name the transaction name under which the program runs. */
   public synchronized void setTranName(String name)
   {
      String old = tranName;
      tranName = name;
      firePropertyChange(strTRANNAME, old, name);
   }

   /** @return the JWT token that flows with the call, or null. */
   public String getJWTToken()
   {
      return JWTToken;
   }

   /** @param token the JWT token that flows with the call. */
   public synchronized void setJWTToken(String token)
   {
      String old = JWTToken;
      JWTToken = token;
      firePropertyChange(strJWTTOKEN, old, token);
   }

   /** @return the trace parent that flows with the call, or null. */
   public String getTraceParent()
   {
      return traceParent;
   }

   /** @param parent the trace parent that flows with the call. */
   public synchronized void setTraceParent(String parent)
   {
      String old = traceParent;
      traceParent = parent;
      firePropertyChange(strTRACEPARENT, old, parent);
   }

   /**
    * Returns a string representation of this <code>ECIInteractionSpec</code>; the JWT token is not shown.
    */
   @Override
   public String toString()
   {
      // Lengths print -1 while unset. Neither the JWT token nor the trace parent appears in the
      // string.
      return super.toString() + " CommareaLength=" + commareaLength + " ReplyLength=" + replyLength
            + " ExecuteTimeout=" + executeTimeout + " TranName=" + tranName + " TPNName=" + TPNName;
   }
}
