package com.ibm.jakarta.connector2.cics;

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
 * Provide support for trace and log of a CICS interaction. This class provides
 * formatting and convenience methods for access to output streams for respective log information.
 * Trace information is affected by trace level. <br>
 * Log information <b>will</b> I.e. Exceptions <b>will</b>
 * be logged to whatever
 * {@link #setLogWriter(java.io.PrintWriter) PrintWriter}
 * is assigned.<br>
 * Trace output is generally sent to the context most recently assigned. <br>
 * When logging is to be done, the format used starts with a time stamp,
 * followed by the Thread responsible for the current operation, followed by the
 * Object Hash Code, followed by the text of the information to be logged, for
 * instance :<br>
 * <em>11:21:51:062&nbsp;:&nbsp;[Thread-7:27b4f88c]&nbsp;:&nbsp;SendString&nbsp;</em><br>
 * For each Object which may be involved in a method call we want to display the
 * parameters and return values.
 */
public class CICSLogHelper implements CICSLogTraceLevels, Serializable {
    /** The copyright notice for this class. */
    static final String copyright_notice = "Licensed Materials - Property of Sample Vendor 5724-I81,5655-Y20,5655-ZA1 (c) Copyright Sample Vendor 2000, 2024 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

    /** The version ID for the class. */
    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/CICSLogHelper.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235"; //$NON-NLS-1$
	/** The String literal representing the trace level system property */
    static final String propTraceLevel = "com.ibm.connector2.cics.tracelevel";
	/** The String literal representing the dump length system property */
	static final String propDumpLength = "com.ibm.connector2.cics.dumplength";
	/** The String literal representing the dump offset system property */
	static final String propDumpOffset = "com.ibm.connector2.cics.dumpoffset";
	/** The String literal representing the output error system property */
	static final String propOutputErr = "com.ibm.connector2.cics.outputerr";

	// ---------------------------------------------------------------------------
	// CONSTANTS
	// ---------------------------------------------------------------------------
    /** The string used as a prefix to denote entry */
    private static final String entryFormat = " --> ";
    /** The string used as a prefix to denote exit */
    private static final String exitFormat = " <-- ";
	/** The String will appear at the start of debug messages {@value} */
	private static final String debugFormat = " DBG ";
	/** The String will appear at the start of a buffer dump. {@value} */
	private static final String dumpFormat = " #dump :";
	/** Header for hex dump {@value} */
	private static final String dumpHeader = "Byte Dump: Total Length=";
	/** Preamble preceding an exception log entry {@value} */
	private static final String exceptionFormat = " Exception Logged by: ";

	// ---------------------------------------------------------------------------
    // STATICS
	// ---------------------------------------------------------------------------
	private static SimpleDateFormat df = (SimpleDateFormat) DateFormat.getInstance();

	/** The trace level currently in effect */
	private int traceLevel;
	/** The flag is set if traceLevel has been overriden by a system property */
	private transient boolean overrideLevel;
	/** The integer number of bytes to dump overidden maximum by property */
	private transient int overrideDLength;
	/** The integer number of bytes to offset dump start by property */
	private transient int overrideDOffset;
	/** The flag to indicate output error property being used */
	private transient boolean outputErr;

	/**	
	 * The theoretical maximum number of hexadecimal bytes to display in hex dump
	 */
	private static final int HEX_LIMIT = 500;
	/**	The number of bytes displayed per line in a hex dump */
	private static final int HEX_PER_LINE = 16;
	/**	The log onto which output is written*/
	private transient PrintWriter log;

	/**
	 * Constructor for CICSLogHelper. Retrieving JVM system properties and formatting output as required.
	 */
	public CICSLogHelper() {
		// df is static and shared by every instance, so it is used only while holding its lock.
		// Each constructor reapplies the same pattern, which gives stamps like 11:21:51:062.
		synchronized (df) {
			df.applyPattern("HH:mm:ss:SSS");
		}
		/* Used inside a doPrivileged */
		Integer overrideDLengthInteger = AccessController.doPrivileged(new PrivilegedAction<Integer>() {
			public Integer run() {
				Integer i = new Integer(-1);
				try {
					// A missing property makes new Integer(null) throw NumberFormatException. It
					// is caught, leaving -1, which means no override.
					i = new Integer(System.getProperty(propDumpLength));
				} catch (NumberFormatException e) {
				}
				return i;
			}
		});
		// -1 means the dump length falls back to HEX_LIMIT.
		overrideDLength = overrideDLengthInteger.intValue();
		/* Used inside a doPrivileged */
		Integer overrideDOffsetInteger = AccessController.doPrivileged(new PrivilegedAction<Integer>() {
			public Integer run() {
				Integer i = new Integer(-1);
				try {
					i = new Integer(System.getProperty(propDumpOffset));
				} catch (NumberFormatException e) {
				}
				return i;
			}
		});
		// -1 means the dump starts at byte 0.
		overrideDOffset = overrideDOffsetInteger.intValue();
		/* Used inside a doPrivileged */
		Integer newLevelInteger = AccessController.doPrivileged(new PrivilegedAction<Integer>() {
			public Integer run() {
				Integer i = null;
				try {
					// Stays null when the property is missing or is not a number.
					i = new Integer(System.getProperty(propTraceLevel));
				} catch (NumberFormatException e) {
				}
				return i;
			}
		});
		if (newLevelInteger != null) {
			// setTraceLevel clamps the value and must run before overrideLevel is set. Once the
			// flag is true, setTraceLevel ignores every call.
			setTraceLevel(newLevelInteger.intValue());
			overrideLevel = true;
		} else {
			overrideLevel = false;
			// Assigned directly with no clamping; the default traces errors and exceptions only.
			traceLevel = RAS_TRACE_ERROR_EXCEPTION;
		}
		/* Used inside a doPrivileged */
		Boolean keyContained = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
			public Boolean run() {
				String propValue = System.getProperty(propOutputErr);
				boolean propertyExists;
				if (propValue == null) {
					propertyExists = false;
				} else {
					propertyExists = true;
				}
				// Only the presence of the property matters; any value, even an empty one, turns
				// on System.err output.
				return new Boolean(propertyExists);
			}
		});
		if (keyContained.booleanValue()) {
			// Set before setLogWriter, so later null writers passed in from connections cannot
			// replace System.err.
			outputErr = true;
			setLogWriter(new PrintWriter(System.err));
		}
	} // constructor

	/**
	 * Set the PrintWriter to which the format should be directed. If output to
	 * System.err was requested by system property, a null PrintWriter is ignored.
	 * 
	 * @see java.io.PrintWriter
	 * @param newLog
	 *            PrintWriter to which the log information should be written
	 */
	public void setLogWriter(PrintWriter newLog) {
		// A non-null writer always replaces the current one, including System.err. A null writer
		// is accepted only when System.err output was not requested.
		if (newLog != null || (newLog == null && !this.outputErr)) {
			this.log = newLog;
		}
	}

	/**
	 * Method getLogWriter gets the value of field log - the log defined by setLogWriter
	 *
	 * @return PrintWriter
	 */
	PrintWriter getLogWriter() {
		return log;
	}

	/**
	 * Getter method for the integer value of traceLevel, an integer previously
	 * set, the current trace level
	 * 
	 * @return integer trace level
	 */
	public int getTraceLevel() {
		return this.traceLevel;
	}

	/**
	 * Get the largest value indicating how much tracing this LogHelper is
	 * actually doing. You can use this to improve performance since no actions
	 * are taken if the trace level is off.
	 * 
	 * @return the traceLevel actually being used
	 */
	public int getRealTraceLevel() {
		// With gateway debug on, the level stays live even without a writer, because every trace
		// is also forwarded there.
		if (log != null || com.ibm.ctg.client.T.bDebug) {
			return this.traceLevel;
		} else {
			return RAS_TRACE_OFF;
		}
	}

	/**
	 * Sets the trace level, limited to the range 0 to 3. The value is ignored
	 * if the trace level was set by system property.
	 * 
	 * @param newLevel
	 *            value to set trace level to
	 */
	public void setTraceLevel(int newLevel) {
		// Once the level comes from the system property, calls from code have no effect.
		// Out-of-range values are clamped, for example 7 becomes 3 and -2 becomes 0.
		if (!overrideLevel) {
			if (newLevel < 0) {
				newLevel = RAS_TRACE_OFF;
			} else if (newLevel > RAS_TRACE_INTERNAL) {
				newLevel = RAS_TRACE_INTERNAL;
			}
			this.traceLevel = newLevel;
		}
	}

	/**
	 * Log a entry trace message for the call to the method <i>method</i> executed by the <i>caller</i> 
	 * The message will be formatted and output if the value of traceLevel is at least 2. (Entry / exit trace)
	 * <p>
	 * If the com.ibm.ctg.client.T.bDebug is enabled then the {@link com.ibm.ctg.client.T#in(java.lang.Object, java.lang.String, java.lang.Object) com.ibm.ctg.client.T.in}
	 * method will be invoked with the caller parameter and the method parms.
	 * </p>
	 * @param caller Object which is calling the method
	 * @param method String representing the name of the method being invoked
	 * @param parms Object contains the parameters being passed to the invoked method
	 */
	public void traceEntry(Object caller, String method, Object parms) {
		String strParms;
		if (parms != null) {
			// toString runs even when tracing is off, so callers check getRealTraceLevel first to
			// avoid that cost.
			strParms = parms.toString();
		} else {
			strParms = null;
		}
		traceEntry(caller, method, strParms);
	}

	/**
	 * Log a entry trace message for the call to the method <i>method</i> executed by the <i>caller</i> 
	 * The message will be formatted and output if the value of traceLevel is at least 2. (Entry / exit trace)
	 * <p>
	 * If the com.ibm.ctg.client.T.bDebug is enabled then the {@link com.ibm.ctg.client.T#in(java.lang.Object, java.lang.String, java.lang.Object) com.ibm.ctg.client.T.in}
	 * method will be invoked with the caller parameter, the method and parameter list
	 * </p>
	 * @param caller Object which is calling the method
	 * @param method String representing the name of the method being invoked
	 * @param parms String contains the parameters being passed to the invoked method
	 */
	public void traceEntry(final Object caller, final String method, final String parms) {
		// Local output needs both the level and a writer. The gateway forwarding below ignores
		// this helper's level.
		if (traceLevel >= RAS_TRACE_ENTRY_EXIT && log != null) {
			StringBuffer output = tracePrefix(caller);
			output.append(entryFormat);

			if (caller != null) {
				output.append(caller.getClass().getName());
			}

			if (method != null) {
				output.append('.');
				output.append(method);
			}

			if (parms != null) {
				output.append(" parms=");
				output.append(parms);
			}

			print(output.toString());
		}
		/* Also pass to the Gateway trace when it is enabled */
		/* Used inside a doPrivileged */
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				// Forwarded to the gateway trace whenever its debug flag is on, whatever the level
				// here.
				if (com.ibm.ctg.client.T.bDebug) {
					com.ibm.ctg.client.T.in(caller, method, parms);
				}
				return null;
			}
		});
	} // traceEntry

	/**
	 * Log an exit trace message for the return from the method <i>method</i> executed by the <i>caller</i> 
	 * The message will be formatted and output if the value of traceLevel is at least 2. (Entry / exit trace)
	 * <p>
	 * If the com.ibm.ctg.client.T.bDebug is enabled then the {@link com.ibm.ctg.client.T#out(java.lang.Object, java.lang.String, java.lang.Object) com.ibm.ctg.client.T.out}
	 * method will be invoked with the caller parameter, the method and returned object list
	 * </p>
	 * @param caller Object which is calling the method
	 * @param method String representing the name of the method being invoked
	 * @param theReturnedObjects String contains the value being returned by the method
	 */
	public void traceExit(final Object caller, final String method, final String theReturnedObjects) {
		if (traceLevel >= RAS_TRACE_ENTRY_EXIT && log != null) {
			StringBuffer output = tracePrefix(caller);
			output.append(exitFormat);

			if (caller != null) {
				output.append(caller.getClass().getName());
			}

			if (method != null) {
				output.append('.');
				output.append(method);
			}

			if (theReturnedObjects != null) {
				output.append(" return=");
				output.append(theReturnedObjects);
			}

			print(output.toString());
		}
		/* Also pass to the Gateway trace when it is enabled */
		/* Used inside a doPrivileged */
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				if (com.ibm.ctg.client.T.bDebug) {
					com.ibm.ctg.client.T.out(caller, method, theReturnedObjects);
				}
				return null;
			}
		});

	} // traceExit

	/**
	 * Log the given message to the defined PrintWriter
	 */
	public void traceMessage(String msg) {
		// No level check is made; the message is printed whenever a writer exists.
		if (this.log != null && msg != null) {
			this.print(msg);
		}
	}

	/**
	 * Log a debug trace message. Only used if the value of traceLevel is 3. (Internal trace)
	 * @param caller Object invoking the debug message
	 * @param msg String to be logged as the debug message
	 */
	public void traceDebug(final Object caller, final String msg) {
		if (traceLevel >= RAS_TRACE_INTERNAL && log != null) {
			StringBuffer output = tracePrefix(caller);
			output.append(debugFormat);
			if (caller != null) {
				output.append(caller.getClass().getName());
			}
			output.append(':');
			output.append(msg);
			this.print(output.toString());
		}
		/* Also pass to the Gateway trace when it is enabled */
		/* Used inside a doPrivileged */
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				if (com.ibm.ctg.client.T.bDebug) {
					com.ibm.ctg.client.T.ln(caller, msg);
				}
				return null;
			}
		});
	}

	/**
	 * Method traceEx given a Throwable exception thrown by an object reference,
	 * this method will log the stack trace from the exception to the log if traceLevel is at least 1 (error and exception traces on) 
	 * 
	 * @param caller Object which encountered the exception
	 * @param ex Throwable exception which provides the stack trace
	 */
	public void traceEx(final Object caller, final Throwable ex) {
		// Needs level 1 or above, a writer and a non-null exception.
		if (traceLevel >= RAS_TRACE_ERROR_EXCEPTION && log != null && ex != null) {
			StringBuffer output = tracePrefix(caller);
			output.append(exceptionFormat);

			if (caller != null) {
				output.append(caller.getClass().getName());
			}
			this.print(output.toString());
			CharArrayWriter stackTrace = new CharArrayWriter();
			PrintWriter stackTraceWriter = new PrintWriter(stackTrace);
			// The stack trace is rendered in memory first so that each of its lines can get its
			// own prefix.
			ex.printStackTrace(stackTraceWriter);
			CharArrayReader stackTraceReader = new CharArrayReader(stackTrace.toCharArray());
			BufferedReader bufferedStack = new BufferedReader(stackTraceReader);
			// The prefix is built once, so every stack line carries the same timestamp.
			StringBuffer prefix = tracePrefix(caller);
			String traceLine;
			try {
				while ((traceLine = bufferedStack.readLine()) != null) {
					this.print(prefix.toString() + traceLine);
				}
			} catch (IOException e) {
			}
		}
		/* Also pass to the Gateway trace when it is enabled */
		/* Used inside a doPrivileged */
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				if (com.ibm.ctg.client.T.bDebug) {
					com.ibm.ctg.client.T.ex(caller, ex);
				}
				return null;
			}
		});
	}

	/**
	 * Log a hexadecimal dump of the specified object. The object is assumed to
	 * be a byte array.
	 * 
	 * @param caller
	 *            The Object generating the entry
	 * @param byteDump
	 *            The byte array to be formatted and output
	 * @param msg
	 *            String message associated with the hex dump
	 */
	public void traceHex(final Object caller, final byte[] byteDump, String msg) {
		if (traceLevel >= RAS_TRACE_INTERNAL && log != null && byteDump != null) {
			// Locking on the writer keeps this dump's lines together when other threads share the
			// same writer.
			synchronized (log) {
				StringBuffer output = tracePrefix(caller);
				if (caller != null) {
					output.append(caller.getClass().getName());
					output.append(':');
				}
				output.append(dumpHeader);
				output.append(Integer.toString(byteDump.length));
				if (msg != null) {
					output.append(' ');
					output.append(msg);
				}

				this.print(output.toString());

				// A character array to hold one byte of hex.
				char[] acHex = new char[2];
				StringBuffer sbfNum = null;
				StringBuffer sbfChr = null;
				int dumplimit;
				// With the defaults and a 600-byte array, lines start at offsets 0, 16 and so on
				// up to 496. That is 32 lines, and the last one runs to 511, so 512 bytes are
				// shown.
				if (overrideDLength != -1) {
					dumplimit = overrideDLength;
				} else {
					dumplimit = HEX_LIMIT;
				}
				int dumpstart;
				if (overrideDOffset != -1) {
					dumpstart = overrideDOffset;
				} else {
					dumpstart = 0;
				}
				// Output the byte stream in hex format ...
				for (int iOut = dumpstart; iOut < Math.min(byteDump.length, dumpstart + dumplimit); iOut = iOut + HEX_PER_LINE) {
					// The offset is padded to six digits by prepending zeros and keeping the last
					// six characters, so 35 becomes "000035". Offsets above 999999 lose their
					// leading digits.
					sbfChr = new StringBuffer("000000");
					sbfChr.append(iOut);
					sbfChr.reverse();
					sbfChr.setLength(6);
					sbfChr.reverse();

					sbfNum = new StringBuffer(90);
					sbfNum.append(dumpFormat);
					sbfNum.append(" # ");
					sbfNum.append(sbfChr.toString());
					sbfNum.append(": ");

					sbfChr = new StringBuffer(HEX_PER_LINE + 2);
					sbfChr.append(' ');

					for (int iIn = iOut; iIn < iOut + HEX_PER_LINE; iIn++) {
						if (iIn < byteDump.length) {
							// Bytes are signed. Masking recovers the nibbles, so -1 gives 0xFF and
							// prints as "FF".
							int iData = byteDump[iIn];
							int iTopNibble = (iData & 0xF0) >> 4;
							int iBottomNibble = (iData & 0x0F);

							acHex[0] = (iTopNibble < 10 ? (char) ('0' + (char) iTopNibble) : (char) ('A' + (char) (iTopNibble - 10)));
							acHex[1] = (iBottomNibble < 10 ? (char) ('0' + (char) iBottomNibble) : (char) ('A' + (char) (iBottomNibble - 10)));

							sbfNum.append(acHex);
							sbfNum.append(' ');

							// Negative bytes (0x80 and above) are below 32 as ints, so they show
							// as '.' just like control bytes.
							sbfChr.append(iData < 32 ? '.' : (char) byteDump[iIn]);
						} else {
							// Pads past the end of the data so the character column stays aligned.
							sbfNum.append("   ");
						}
					}
					sbfNum.append(' ');
					sbfNum.append(sbfChr.toString());
					this.print(sbfNum.toString());
				}
			}
		}
		/* Also pass to the Gateway trace when it is enabled */
		/* Used inside a doPrivileged */
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				if (com.ibm.ctg.client.T.bDebug) {
					// Forwarded to the gateway trace whenever its debug flag is on, whatever the
					// level here.
					com.ibm.ctg.client.T.hexDump(caller, byteDump, msg);
				}
				return null;
			}
		});
	} // traceHex

	// Common method to build preamble ...
	/**
	 * Method tracePrefix build the trace entry prefix, consisting of timestamp, thread
	 * name, and the caller's hash code as a hexadecimal string
	 * 
	 * @param caller Object which is calling the method
	 * @return StringBuffer preamble string
	 */
	private StringBuffer tracePrefix(Object caller) {
		// Uses the shared static formatter under its lock.
		String time;
		synchronized (df) {
			time = df.format(new java.util.Date());
		}
		StringBuffer prefixSB = new StringBuffer(time);

		prefixSB.append(" : [");
		prefixSB.append(Thread.currentThread().getName());
		prefixSB.append(":");
		if (caller != null) {
			// The hash identifies the instance, matching the format shown in the class comment.
			prefixSB.append(Integer.toHexString(caller.hashCode()));
		}
		prefixSB.append("] : ");

		return prefixSB;
	} // tracePrefix

	/**
	 * Method print prints the logging information contained in data and
	 * flushes the log.
	 * 
	 * @param data
	 *            the message to be written to the log
	 */
	void print(String data) {
		// Callers must check that log is non-null, since this method dereferences it. Flushing
		// after every line makes each entry visible as soon as it is written.
		this.log.println(data);
		this.log.flush();
	}
}
// EOF
