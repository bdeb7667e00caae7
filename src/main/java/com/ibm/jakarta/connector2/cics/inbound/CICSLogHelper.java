package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.client.T;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * CICSLogHelper.java : (Log Helper class for the J2C resource adapter)
 * It also controls the logging on a CICSLogHelper specific basis.
 * The logging level is one of:
 * <ul>
 * <li>RAS_TRACE_OFF (0x00000000) - No ras event is logged
 *
 * <li>RAS_TRACE_ERROR_EXCEPTION (0x000000001) - internal errors, exceptions,
 * 					and warning events are logged
 *
 * <li>RAS_TRACE_ENTRY_EXIT (0x00000002) - Errors and entry/exit events are
 * 					logged
 *
 * <li>RAS_TRACE_INTERNAL (0x00000003) - Adds intermediate events which
 * 					trace the internal workings of the
 *					logging or site-specific content
 *					that is formatted as a byte array dump.
 * </ul>
 */

public class CICSLogHelper implements CICSLogTraceLevels, Serializable
{
    /**
     * Each helper holds its own trace level, and the system properties read in the constructor
     * override the level for every instance.
     */
    static final String copyright_notice =
        "Licensed Materials - Property of IBM "+
        "5724-I81,5655-Y20,5655-ZA1 "+
        "(c) Copyright IBM Corp. 2000, 2024 "+
        "All Rights Reserved. "+
        "US Government Users Restricted Rights - "+
        "Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with IBM Corp.";

    /** Version of this class. */
    public static final String CLASS_VERSION = "@(#) ${/home/builduser/colony/worker/cics.tg.c101/vermas/sccs_in/java/com/ibm/jakarta/connector2/cics/inbound/CICSLogHelper.java.W}, c101-bsf d1010-20250408-1235" ;

    static final String propTraceLevel = "com.ibm.connector2.cics.tracelevel";

    static final String propDumpLength = "com.ibm.connector2.cics.dumplength";

    static final String propDumpOffset = "com.ibm.connector2.cics.dumpoffset";

    static final String propOutputErr = "com.ibm.connector2.cics.outputerr";


    private static final String entryFormat = " --> ";
    private static final String exitFormat = " <-- ";
    private static final String debugFormat = " DBG ";
    private static final String dumpFormat = " #dump :";
    private static final String dumpHeader = "Byte Dump: Total Length=";
    private static final String exceptionFormat = " Exception Logged by: ";

    //Format date for dates being logged
    private static SimpleDateFormat df = (SimpleDateFormat) DateFormat.getInstance();

    private int traceLevel;
    /**
     * Transient fields are not restored on deserialisation, so a deserialised helper has no log
     * writer and no override; the dump overrides are kept.
     */
    private transient boolean overrideLevel;
    private int overrideDLength;
    private int overrideDOffset;
    private transient boolean outputErr;

    private final static int HEX_LIMIT = 500;
    private final static int HEX_PER_LINE = 16;

    private transient PrintWriter log;    // logWriter for the j2ee container


    /**
     * Constructor for CICSLogHelper. Uses default log writer and initial trace level.
     *
     */

    public CICSLogHelper() {
        synchronized (df) {
            df.applyPattern("HH:mm:ss:SSS");
        }

        // Property override for dump length
        Integer overrideDLengthInteger = AccessController.doPrivileged(
                new PrivilegedAction<Integer>() {
                public Integer run() {
                    // -1 means "no override"; a missing or non-numeric property makes the
                    // constructor throw NumberFormatException, which is caught here and leaves -1.
                    Integer i = new Integer(-1);
                        try {
                            i = new Integer(System.getProperty(CICSLogHelper.propDumpLength));
                        }
                        catch (NumberFormatException e)  {
                            // nothing to do
                        }
                    return (i);
                }
            }
        );

        // Auto-unboxing; never null here because run() always returns an Integer.
        overrideDLength = overrideDLengthInteger;

        // Property override for dump offset
        Integer overrideDOffsetInteger = AccessController.doPrivileged(
                new PrivilegedAction<Integer>() {
                public Integer run() {
                    Integer i = new Integer(-1);
                        try {
                            i = new Integer(System.getProperty(CICSLogHelper.propDumpOffset));
                        }
                        catch (NumberFormatException e)  {
                            // nothing to do
                        }
                    return (i);
                }
            }
        );

        overrideDOffset = overrideDOffsetInteger;

	// Property override for trace level
	Integer newLevelInteger = AccessController.doPrivileged(
		new PrivilegedAction<Integer>() {
		public Integer run() {
			// null, not -1, marks an absent or unparseable trace level so the else branch can
			// apply the default.
			Integer i = null;
		    	try {
		    		i = new Integer(System.getProperty(CICSLogHelper.propTraceLevel));
		    	}
		    	catch (NumberFormatException e)  {
		    		// nothing to do
		    	}
		    	return (i);
		}
	    }
	);

	if (newLevelInteger != null) {
	    // Called while overrideLevel is still false, so the value is clamped and stored; the flag
	    // is raised afterwards and then blocks later setTraceLevel calls.
	    setTraceLevel(newLevelInteger.intValue());
	    overrideLevel = true;
	}
	else {
	    overrideLevel = false;
	    traceLevel = RAS_TRACE_ERROR_EXCEPTION;
	}

	// Property to enable logging to System.err
	Boolean keyContained = AccessController.doPrivileged(
		new PrivilegedAction<Boolean>() {
		public Boolean run() {
			String propValue = System.getProperty(CICSLogHelper.propOutputErr);
		    	boolean propertyExists;
		    	if(propValue == null) {
		    		// property is not defined, therefore don't log to System.err as default
		    		propertyExists = false;
		    	}
		    	else {
		    		// property has been defined, log to System.err
		    		propertyExists = true;
		    	}
			// Any value, even empty or "false", turns on System.err output; only absence leaves it
			// off.
			return new Boolean(propertyExists);
		}
	    }
	);
	if (keyContained) { // Set flag and alter log writer to point to System.err
	    outputErr = true;
	    setLogWriter(new PrintWriter(System.err));
	}

    }


    /**
     * Sets the internal log writer for the CICSLogHelper. This is used
     * for writing out the trace to the destination indicated by the printwriter
     * which has been set. This can be called on the CICSLogHelper to dynamically
     * set where the trace will be sent when requested to. Passing a null value
     * implies that no trace should occur. If tracing is specified then an attempt
     * is first made is use the value specified by a java property and then a user
     * specified logwriter. If the property has been defined then output should
     * be sent to System.err as should any user specified log writer which is set
     * to null.
     *
     * @param newLog - PrintWriter to change logging to.
     */

    public void setLogWriter(PrintWriter newLog)
    {
	// Once System.err output is on, a null writer is ignored so the property cannot be undone; any
	// non-null writer still replaces System.err.
	if (newLog != null || (newLog == null && !outputErr)) {
            this.log = newLog;
	}
    }


   /**
    * Returns the log writer currently in use.
    *
    * @return - the current printwriter being used for tracing
    */

    PrintWriter getLogWriter()
    {
        return log;
    }


    /**
     * Returns the trace level that is currently in use.
     *
     * @return - the current trace level used for tracing at the logger level
     */

    public int getTraceLevel()
    {
        return traceLevel;
    }



    /**
     * Returns the real trace level that is currently used on resource specific basis.
     *
     * @return - the current trace level used for tracing or none if no outputter
     *		 has been specified
     */

    public int getRealTraceLevel()
    {	// If output has not been setup and CTG API tracing is not active,
	// then return none
	if (log == null && !T.bDebug) return(RAS_TRACE_OFF);
	else return traceLevel;
    }


    /**
     * Sets the trace level for tracing. This is the resource adapter specific
     * tracelevel. This will override any trace levels set on the resource. It
     * also attempts to constrain the values between the minimum and maximum values
     * permitted.
     *
     * @param newLevel - new trace level.
     */

    public void setTraceLevel(int newLevel)
    {
	// When the system property set the level, runtime calls are ignored. Out-of-range values are
	// clamped, e.g. 7 becomes 3 and -2 becomes 0.
	if (!overrideLevel) {
		// Make sure tracelevel is in valid boundaries
		if (newLevel < RAS_TRACE_OFF)
			newLevel = RAS_TRACE_OFF;
		else if (newLevel > RAS_TRACE_INTERNAL)
			newLevel = RAS_TRACE_INTERNAL;
		traceLevel = newLevel;
	}
    }


    /**
     * Trace an entry into a method of a particular class. This will only occur
     * if the resource adapter specific tracelevel is at least entry exit.
     *
     * @param caller- The object that is calling the method.
     * @param method- The name of the method being entered.
     * @param parms- String of parameters passed to the method.
     */

    public void traceEntry(final Object caller, final String method, final Object parms)
    {
	String strParms;
	if (parms != null) {
	    strParms = parms.toString();
	}
	else {
	    strParms = null;
	}

	traceEntry(caller, method, strParms);
    }

    public void traceEntry(final Object caller, final String method, final String parms)
    {
        // Writer output and CTG API tracing are gated separately; the second runs even when the
        // log writer is null or the level is too low.
        if (traceLevel >= RAS_TRACE_ENTRY_EXIT && log != null) {

            StringBuffer output = tracePrefix(caller);
            output.append(entryFormat);
            if (caller!=null)
                output.append(caller.getClass().getName());
            if (method!=null) {
                output.append('.');
                output.append(method);
            }
            if (parms!=null) {
                output.append(" parms=");
                output.append(parms);
            }
            print(output.toString());
        }
	// Also send to CTG API tracing if active
	AccessController.doPrivileged(
		new PrivilegedAction<Object>() {
	    	public Object run() {
	    	    if (T.bDebug) T.in(caller, method, parms);
	    	    return null;
	    	}
	    }
	);
    }



    /**
     * Trace an exit from a method of a particular class. This will only occur
     * if the resource adapter specific tracelevel is at least entry exit.
     *
     * @param caller- The object that is calling the method.
     * @param method- The method that is being exitted.
     * @param returns- String of the return value of the method.
     */

    public void traceExit(final Object caller, final String method, final String returns)
    {
        if (traceLevel >= RAS_TRACE_ENTRY_EXIT && log != null) {

            StringBuffer output = tracePrefix(caller);
            output.append(exitFormat);
            if (caller!=null)
                output.append(caller.getClass().getName());
            if (method!=null) {
                output.append('.');
                output.append(method);
            }
            if (returns!=null) {
                output.append(" return=");
                output.append(returns);
            }
            print(output.toString());
        }
	// Also send to CTG API tracing if active
	AccessController.doPrivileged(
		new PrivilegedAction<Object>() {
	    	public Object run() {
	    	    if (T.bDebug) T.out(caller, method, returns);
	    	    return null;
	    	}
	    }
	);
    }

    /**
     * Trace a message. This message is written to the log writer if one is set.
     *
     * @param msg- message being sent.
     */

    public void traceMessage(final String msg)
    {
	if (log != null && msg != null) {
            print(msg);
	}
    }

    /**
     * Trace debug information. This will only occur in the log writer if the
     * resource adapter specific tracelevel is internal, and is also sent to
     * CTG API tracing if that is active.
     *
     * @param caller- The object that is calling the method.
     * @param msg- String containing the debug information.
     */

    public void traceDebug(final Object caller, final String msg)
    {
        if (traceLevel >= RAS_TRACE_INTERNAL && log != null) {

            // caller must be non-null here: getClass dereferences it.
            StringBuffer output = tracePrefix(caller);
            output.append(debugFormat);
            output.append(caller.getClass().getName());
            output.append(':');
            output.append(msg);
            print(output.toString());
        }
	// Also send to CTG API tracing if active
	AccessController.doPrivileged(
		new PrivilegedAction<Object>() {
	    	public Object run() {
	    	    if (T.bDebug) T.ln(caller, msg);
	    	    return null;
	    	}
	    }
	);
    }

    /**
     * Trace an exception. This will only occur if the resource adapter specific
     * tracelevel is at least error exception.
     *
     * @param caller- The object that is calling the method.
     * @param ex- The throwable object that is holding the stack trace to write.
     */

    public void traceEx(final Object caller, final Throwable ex)
    {
	if (traceLevel >= RAS_TRACE_ERROR_EXCEPTION
				&& log != null && ex != null) {
            // Print originating object
            StringBuffer output = tracePrefix(caller);
            output.append(exceptionFormat);
            if (caller!=null)
                output.append(caller.getClass().getName());
            print(output.toString());

            // Print trace of exception
            CharArrayWriter stackTrace = new CharArrayWriter();
            PrintWriter stackTraceWriter = new PrintWriter(stackTrace);
            ex.printStackTrace(stackTraceWriter);

            CharArrayReader stackTraceReader = new CharArrayReader(stackTrace.toCharArray());
            BufferedReader bufferedStack = new BufferedReader(stackTraceReader);
            // Every stack trace line gets the same prefix, so the timestamp is that of the first
            // line.
            StringBuffer prefix = tracePrefix(caller);

            String traceLine;
            try {
            	while ((traceLine = bufferedStack.readLine()) != null)
                	print(prefix.toString() + traceLine);
	    } catch (IOException e) {};
	}
	// Also send to CTG API tracing if active
	AccessController.doPrivileged(
		new PrivilegedAction<Object>() {
	    	public Object run() {
	    	    if (T.bDebug) T.ex(caller, ex);
	    	    return null;
	    	}
	    }
	);
    }

    /**
     * Trace a byte array. This will only occur if the resource adapter specific
     * tracelevel is internal.
     *
     * @param caller- The object that is calling the method.
     * @param byteDump- The byte array which is to be written out.
     * @param msg- A string message which is to be written.
     */

    public void traceHex(final Object caller, final byte[] byteDump, final String msg)
    {
        if (traceLevel >= RAS_TRACE_INTERNAL
                && log != null && byteDump != null) {
            // Byte arrays are usually associated with a resource adapter and
            // so this needs to be synchronized. This allows each dump to be
            // in its correct place without any interruptions from other threads.
            synchronized (log) {
                StringBuffer output = tracePrefix(caller);
                if (caller!=null) {
                    output.append(caller.getClass().getName());
                    output.append(':');
                }
                output.append(dumpHeader);
                output.append(Integer.toString(byteDump.length));
                if (msg!=null) {
                    output.append(' ');
                    output.append(msg);
                }
                print(output.toString());
                // Add local resource byte dump code

		char[] acHex = new char[2];
                StringBuffer sbfNum = null;
                StringBuffer sbfChr = null;

		// Dump window: defaults show bytes 0 to 499; e.g. offset 32 and length 64 show bytes 32 to
		// 95, whole lines of 16.
		int dumplimit, dumpstart;

		// Dump length override specified
		if (overrideDLength != -1)
			dumplimit = overrideDLength;
		else
			dumplimit = HEX_LIMIT;
		// Dump offset override specified
		if (overrideDOffset != -1)
			dumpstart = overrideDOffset;
		else
			dumpstart = 0;
		int iOut, iIn;
		// The last line may start before the limit and print bytes past it, up to the end of the
		// line, because the inner loop only checks the array length.
		for (iOut = dumpstart; iOut < Math.min(byteDump.length, dumpstart+dumplimit); iOut+=HEX_PER_LINE) {

			// Left-pads the offset to six digits by reversing, truncating and reversing: 32 gives
			// "000000032", then "000032".
			sbfChr = new StringBuffer("000000");
			// Set offset number
			sbfChr.append(iOut);
			// Tidy up to length 6
			sbfChr.reverse();
			sbfChr.setLength(6);
			sbfChr.reverse();

			sbfNum = new StringBuffer(90);
			sbfNum.append(dumpFormat);
			sbfNum.append(" # ");
			sbfNum.append(sbfChr.toString());
			sbfNum.append(": ");
			sbfChr = new StringBuffer(18);
			sbfChr.append(' ');

			for (iIn = iOut; iIn < iOut+HEX_PER_LINE; iIn++) {

				if (iIn < byteDump.length) {
					// The byte is sign-extended, but masking with 0xF0 and 0x0F still yields hex
					// digits 0 to F; e.g. -1 prints "FF".
					int iData = byteDump[iIn];
					// Convert two numbers to string
					int iTopNibble = (iData & 0xF0) >> 4;
					int iBottomNibble = iData & 0x0F;
					acHex[0] = iTopNibble < 10 ? (char)('0'+(char)iTopNibble) : (char)('A'+(char)(iTopNibble-10));
					acHex[1] = iBottomNibble < 10 ? (char)('0'+(char)iBottomNibble) : (char)('A'+(char)(iBottomNibble-10));

					sbfNum.append(acHex);
					sbfNum.append(' ');

					// Negative (high-bit) bytes count as below 32 and print as '.'.
					sbfChr.append(iData < 32 ? '.' : (char)byteDump[iIn]);
				}
				else {
					// Keeps the character column aligned on a short last line.
					sbfNum.append("   "); // 3 spaces
				}

			}
                        sbfNum.append(' ');
			sbfNum.append(sbfChr.toString());
			print(sbfNum.toString());

		}

            }
        }
        // Also send to CTG API tracing if active
	AccessController.doPrivileged(
		new PrivilegedAction<Object>() {
	    	public Object run() {
	    	    if (T.bDebug) T.hexDump(caller, byteDump, msg);
	    	    return null;
	    	}
	    }
	);
    }


    /**
     * Adds information which is to be written before the actual trace information
     * in the trace file.
     *
     * @param caller - Object that is doing the tracing
     * @return StringBuffer containing the information to add to the trace entry
     */

    private StringBuffer tracePrefix(Object caller)
    {
        // df is a shared static SimpleDateFormat, which is not thread-safe, so its use and each
        // constructor's reapplication of its pattern hold its lock.
        String time;
        synchronized (df) {
            time = df.format(new Date());
        }
        StringBuffer prefixSB = new StringBuffer(time);
        prefixSB.append(" : [");
        prefixSB.append(Thread.currentThread().getName());
        prefixSB.append(":");
        if (caller != null) {
            // Have to use hex code value as it is possible that classes can
            // have different hashCode methods defined.
            prefixSB.append(Integer.toHexString(caller.hashCode()));
        }
        prefixSB.append("] : ");

        return prefixSB;
    }


    /**
     * Writes the trace information to the logger using the designated ouput.
     * It also appends a new line character to the supplied information.
     *
     * @param data - string containing the data to be written to the log.
     */

    void print(String data)
    {
	// Callers check log for null first; print itself does not.
	log.println(data);
	log.flush();
    }

}
