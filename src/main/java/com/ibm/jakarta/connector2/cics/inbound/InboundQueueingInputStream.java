package com.ibm.jakarta.connector2.cics.inbound;

import com.ibm.ctg.server.isc.exceptions.ConnectionException;
import com.ibm.ctg.server.isc.exceptions.SessionInterruptException;
import com.ibm.ctg.util.DataConverter;
import com.ibm.ctg.util.Event;
import com.ibm.ctg.util.TraceTrackable;

import java.io.IOException;
import java.io.InputStream;

/**
 This class provides an InputStream to the memory buffer
 which is used on the server to store data sent by CICS
 for this inbound transaction.

 A read retrieves at most the amount of data between the
 read and write positioners in the stream.  If both positioners are on the same
 position the stream will block until more data is written.

 In the event that there is no more space left in the buffer, the writer
 blocks in <tt>fillBufferFromSocket</tt> until data has been read
 so there is room available for more data.
 */
public class InboundQueueingInputStream extends InputStream implements TraceTrackable {

    public static final String CLASS_VERSION = "@(#) java/com/ibm/jakarta/connector2/cics/inbound/InboundQueueingInputStream.java, cd_gw_API_J2EE, c101-bsf d1010-20250408-1235";

    final static String copyright_notice =
          "Licensed Materials - Property of Examplesoft "
        + "5724-I81,5655-ZA1 "
        + "(c) Copyright Examplesoft "
        + "2016, 2024 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * This is the default capacity in bytes; a full buffer blocks the writer until a reader frees
	 * space.
	 */
	public final static int DEFAULT_BUFFERSIZE=245760;
	
	/** The buffer for data for this stream */
	private byte[] buffer = null;

	/**Specify size of buffer*/
	int bufferSize = DEFAULT_BUFFERSIZE;

	/** Our current reader position in the current function call. */
	private int currentReadBufferPosition = 0;

	/** Our current write position in the current function call. */
	private int currentWriteBufferPosition = 0;

	/**Defines reason why the stream can be interrupted*/
	public static enum CloseReason {
		NOT_CLOSED,
		UNPLANNED,
		EXPLICIT_CLOSE,
		CICS_PURGE,
		CTG_PURGE,
		TIMEOUT
	}
	private CloseReason interruptReason = CloseReason.NOT_CLOSED;
	
	/**
	 * Equal read and write positions mean either empty or full; this flag tells the two apart.
	 */
	private boolean isFull = false;

	/**The object used to block reading threads when no data is available to be read*/
	@SuppressWarnings("serial")
	private Event readLock = new Event(true); 

	/**The object used to block writing threads when no space is available in the buffer*/
	@SuppressWarnings("serial")
	private Event writeLock = new Event(true);
	
	/** The session that the request came in on */  
	private InboundSession session = null; 
	
	/**Time stamp of when the overall timeout was set.*/
	private long timeoutStarttime = 0;
	/**Total amount of time to wait for all reads from the input stream*/
	private long overallTimeout = 0;
	 
	/** CICS logger */
	private CICSLogHelper logHelper = CTGInboundAdapter.getLogHelper(); 
	
	
	// Constructors
	/**
	 Construct a <tt>InboundQueueingInputStream</tt>

	 @param session - the session for this inbound transaction
	 */
	public InboundQueueingInputStream(InboundSession session)
	{
		this.session = session;
		// The buffer is fixed at construction and never grows, so bufferSize must stay positive; a
		// zero size would make the modulo arithmetic divide by zero.
		buffer = new byte[bufferSize];
	}
	
	/**
	 Construct a <tt>InboundQueueingInputStream</tt>

	 @param session - the session for this inbound transaction
	 @param bufferSize - the size of the buffer to be allocated
	 */
	public InboundQueueingInputStream(InboundSession session, int bufferSize){
		// A caller-supplied size replaces the default before allocation; both constructors leave
		// the positions at 0 and the stream empty.
		this.bufferSize = bufferSize;
		this.session = session;
		buffer = new byte[bufferSize];
	}


	/**
	 Read and return the next byte of data from the stream.  This call will block until data is available
	 in the stream.
	 */

	public int read() throws IOException, SessionInterruptException
	{
		logHelper.traceEntry(this, "read", "");
		byte[] byteBuffer = new byte[1];

		try{
			//call the private getBytes method
			getBytes(byteBuffer, 0, 1);

		} catch(ConnectionException ce) {
			logHelper.traceEx(this, ce);
			throw new IOException("Connection Exception: " + ce.getMessage()); 
		}

		logHelper.traceExit(this, "read()", byteBuffer.toString());
		
		//return the byte we got in a primative form
		return DataConverter.bytesToInt(byteBuffer);
	}

	/**
	 Read bytes of data from the stream and store it in the specified byte array.
	 Returns the number of bytes read.
	 This call will block until all data is available in the stream.
	 */
	public int read(byte b[]) throws IOException, SessionInterruptException {
		logHelper.traceEntry(this, "read", b);

		try{
			//call the private getBytes method
			getBytes(b, 0, b.length);

		} catch(ConnectionException ce) {
			logHelper.traceEx(this, ce);
			throw new IOException("Connection Exception: " + ce.getMessage()); 
		}

		logHelper.traceExit(this, "read()", b.toString());
		// The full array length is always returned because getBytes blocks until it is filled or
		// throws; this stream never returns -1 at end of data.
		return b.length;
	}

	/**
	 Read len bytes of data from the stream into the specified byte array of data, starting at the offset.
	 Returns the number of bytes read.
	 This call will block until all data is available in the stream.
	 */
	public int read(byte b[], int off, int len) throws IOException, SessionInterruptException {
		logHelper.traceEntry(this, "read", "Bytes=" + b + ", Offset=" + off + ", Length=" + len);

		try{
			//call the private getBytes method
			getBytes(b, off, len);
		} catch(ConnectionException ce) {
			logHelper.traceEx(this, ce);
			throw new IOException("Connection Exception: " + ce.getMessage()); 
		}

		logHelper.traceExit(this, "read()", Integer.toString(len));
		// len is returned unchanged for the same reason: a short read never happens, only
		// completion or an exception.
		return len;
	}

	/**
	 Skip over and discard x bytes of data from this stream.
	 At most the currently available amount of data is skipped.
	 */
	public long skip(long n) throws IOException, SessionInterruptException {

		//determine out how many bytes to skip.  Passing in the amount of data
		//available allows us not to block if requesting an amount larger than what is available
		int skipAmount = (int) Math.min(n, available());

		//create temporary buffer
		byte[] tempBuf = new byte[skipAmount];

		try{
			//call the private getBytes method
			getBytes(tempBuf, 0, skipAmount);
		} catch(ConnectionException ce) {
			logHelper.traceEx(this, ce);
			throw new IOException("Connection Exception: " + ce.getMessage()); 
		}

		//return skip amount
		return skipAmount;
	}



	/**
	 Returns the number of bytes available for reading.
	 This number represents all data in the buffer between
	 the read and write positioners.
	 */
	public synchronized int available() throws IOException {

		//set the temporary buffer position to the write position
		int bufferTemp = currentWriteBufferPosition;

		//create a temporary variable for tracking the amount available
		int availableSize = 0;

		//if our read and write positions are equal and we're full
		if(currentReadBufferPosition == currentWriteBufferPosition && isFull)
			availableSize += bufferSize;

		//if our read position is greater than our write position
		if(currentReadBufferPosition > currentWriteBufferPosition)
			bufferTemp += bufferSize;

		//add the write position minus the read position to the amount available
		availableSize += bufferTemp - currentReadBufferPosition;

		// Example with bufferSize 10, read at 8, write at 3: 3 + 10 - 8 = 5 bytes. With equal
		// positions the result is 0 when empty or 10 when isFull.
		logHelper.traceExit(this, "available", Integer.toString(availableSize));
		//return available amount
		return availableSize;
	}



	/**
	 Mark the current position in this stream. A
	 subsequent call to the <code>reset</code> method
	 could reposition this stream to the last marked position.

	 <p> Marking has no effect unless mark is supported
	 which is currently not supported at any time.
	 */
	public void mark(int readlimit) {

		logHelper.traceEntry(this, "mark", readlimit);
		logHelper.traceExit(this, "mark", "");
	}


	/**
	 Reposition this stream to the position when mark last occured
	 so that repeat calls to read will read from the point when mark occurred.
	 <p> Mark/reset is currently not supported so this call will throw an IOException
	 */
	public void reset() throws IOException {
		if (!markSupported()) {
			throw new IOException ("Mark/Reset not supported.");
		}
	}

	/**
	 Tests if this stream supports the <code>mark</code> and <code>reset</code> methods.
	 Mark/reset is currently not supported in this implementation so always returns false.

	 @return <code>true</code> if this stream type supports the
	 <code>mark</code> and <code>reset</code> method;
	 <code>false</code> otherwise.
	 */
	public boolean markSupported() {
		// Mark not supported
		return false;
	}

	/**
	 Copies x number of bytes to <tt>targetBuffer</tt> from the internal buffer.
	 This method will not copy more bytes than are available.
	 For example if <tt>x</tt> is 500 but only 250 bytes are available
	 then the returned amount will be 250.
	 The stream's reader position is also updated.

	 @param targetBuffer - the byte array to copy data to
	 @param offset - the offset in targetBuffer at which to begin writing data
	 @param length - the amount of data to copy from the internal buffer

	 @return the amount of data copied to <tt>targetBuffer</tt>
	 */
	private synchronized int copyFromBuffer(byte[] targetBuffer, int offset, int length)
	{
		logHelper.traceEntry(this, "copyFromBuffer()", "Bytes=" + targetBuffer + ", Offset=" + offset + ", Length=" + length);

		//declare a local variable to store how much we wil actually copy
		int copyAmount = 0;

		//declare a variable to store out how much is available
		int avail = 0;

		try{
			//get available amount and set copy amount equal to
			//the smaller of available amount and requested amount
			//note that copy amount will be 0 if nothing is available
			avail = available();
			// available must be computed before the positions move, and both run under this
			// object's lock so the writer cannot change them in between.
			copyAmount = Math.min(length, avail);

		} catch (IOException ioe) {
			logHelper.traceEx(this, ioe);
		}

		//if are requesting to read in more then is available
		if(length >= avail)
			//set isFull to false.
			isFull = false;

		//declare a iteration variable
		int copiedAmount = 0;

		//while we have more data to copy
		while(copiedAmount < copyAmount){
			//declare and initialize a variable to calculate circular position
			int position = (currentReadBufferPosition + copiedAmount) % bufferSize;

			//declare iteration variable;
			int amountToArrayCopy = Math.min(bufferSize - position, copyAmount - copiedAmount);

			//copy the contents of the internal buffer to the targetBuffer
			System.arraycopy(buffer, position, targetBuffer, offset + copiedAmount, amountToArrayCopy);

			//iterate up copiedAmount
			copiedAmount += amountToArrayCopy;
		}
		//set the readerPosition to be 
		//a) incremented forward by the copy amount
		//b) wrapped around the size of the buffer (if we are wrapping)
		currentReadBufferPosition = (currentReadBufferPosition + copyAmount) % bufferSize;

		//return the amount copied
		return copyAmount;
	}

	/**
	 Copies x number of bytes from <tt>inputBuffer</tt> to the internal buffer.
	 This method will not copy more bytes than the buffers free space.
	 For example if <tt>x</tt> is 500 but the buffer only has free space of 250
	 then the returned amount will be 250.
	 The stream's writer position is also updated.

	 @param inputBuffer - the byte array to copy data from
	 @param offset - the offset in inputBuffer at which to begin reading data
	 @param length - the amount of data to copy to the internal buffer

	 @return the amount of data copied to the internal buffer
	 */

	private synchronized int copyToBuffer(byte[] inputBuffer, int offset, int length)
	{
		logHelper.traceEntry(this, "copyToBuffer()", "Bytes=" + inputBuffer + ", Offset=" + offset + ", Length=" + length);

		//declare a local variable to store how much we wil actually copy
		int copyAmount = 0;

		//declare a variable to store out how much is available
		int avail = 0;

		try{
			//get available amount and set copy amount equal to
			//the smaller of free space and requested amount
			//note that copy amount will be 0 if no space is free
			avail = available();
			// Free space is capacity minus unread bytes; a full buffer yields 0, and the caller
			// then blocks.
			copyAmount = Math.min(length, bufferSize-avail);
			logHelper.traceDebug(this, "Copy amount is " + copyAmount);
		} catch (IOException ioe) {
			logHelper.traceEx(this, ioe);
		}

		//if are requesting to write in more than is allowed
		if(length >= bufferSize-avail)
			//set isFull to true.
			isFull = true;

		//declare a iteration variable
		int copiedAmount = 0;

		//while we have more room to write
		while(copiedAmount < copyAmount){
			//declare and initialize a variable to calculate circular position
			int position = (currentWriteBufferPosition + copiedAmount) % bufferSize;

			//declare iteration variable;
			int amountToArrayCopy = Math.min(bufferSize - position, copyAmount - copiedAmount);

			//copy the contents of the input buffer to the internal buffer 
			System.arraycopy(inputBuffer, offset + copiedAmount, buffer, position, amountToArrayCopy);

			//iterate up copiedAmount
			copiedAmount += amountToArrayCopy;
		}
		//set the writerPosition to be 
		//a) incremented forward by the copy amount
		//b) wrapped around the size of the buffer (if we are wrapping)
		currentWriteBufferPosition = (currentWriteBufferPosition + copyAmount) % bufferSize;

		logHelper.traceExit(this, "copyToBuffer", Integer.toString(copyAmount));
		//return the amount copied
		return copyAmount;
	}


	/**
	 Reads x number of bytes from the internal buffer and copies them into <tt>targetBuffer</tt>

	 @param targetbuffer - the byte array to copy data to
	 @param offset - the offset in targetBuffer at which to begin writing data
	 @param length - the amount of data to copy from the internal buffer

	 @throws ConnectionException
	 @throws IOException
	 @throws SessionInterruptException
	 */
	private void getBytes(byte[] targetbuffer, int offset, int length) throws ConnectionException, SessionInterruptException, IOException
	{
		logHelper.traceEntry(this, "getBytes()", "Bytes=" + targetbuffer + ", Offset=" + offset + ", Length=" + length);

		//call the private copyFromBuffer method to 
		//copy data from the internal buffer 
		//returning the amount we copied
		int copyAmount = copyFromBuffer(targetbuffer, offset, length);
		
		logHelper.traceDebug(this, "copyAmount is :" + copyAmount);

		//if anything was copied there is now free space, so wake any blocked writer
		if(copyAmount > 0)
		{
			// signalEvent is called while holding this object's lock so it cannot interleave with
			// a copy still adjusting positions.
			synchronized(this) {
				writeLock.signalEvent();
			}
		}

		//If the number of bytes we just copied us not enough..
		if(copyAmount < length)
		{
			// The wait happens outside the copy lock; if the wait came first, the writer could not
			// add data and the reader would never wake.
			try
			{
				//block the thread until there is enough data in the internal buffer to fill a request
				if ( overallTimeout > 0 )
				{
				//If timeout has been set then wait for that maximum time. Timeout is based on how much remains of the total timout available.
					int indivReadTimeout = calculateRemainingTimeout();
					// Zero or a negative remainder means the whole budget set by setOverallTimeout
					// is spent, so the stream is marked timed out without waiting.
					if(indivReadTimeout > 0)
					{
						try {
							readLock.waitForEvent(indivReadTimeout);
						} catch (InterruptedException ie) {
							//close the input stream
							interruptStream(CloseReason.TIMEOUT);
						}
					}
					else
					{
						//close the input stream
						interruptStream(CloseReason.TIMEOUT);
					}
				}
				else
				{
					logHelper.traceDebug(this, "No timeout set, waiting indefinitely");
					//No timeout set, so just wait until notify is received 
					readLock.waitForEvent();
				}
				
				logHelper.traceDebug(this, "read has unblocked");
				
				//determine if we woke up due to a purge, close, timeout
				switch (interruptReason)
				{
				 case CICS_PURGE:
					 logHelper.traceDebug(this, "Read was purged, throwing exception");
					 throw new SessionInterruptException(SessionInterruptException.SessionInterruptReason.CICS_PURGED_SESSION);
				 case EXPLICIT_CLOSE:
				 case UNPLANNED:
					 logHelper.traceDebug(this, "Connection closed, throwing exception");
					 throw new ConnectionException("Connection is closed");
				 case TIMEOUT:
					 logHelper.traceDebug(this, "Read timed out, throwing exception");
					 throw new SessionInterruptException(SessionInterruptException.SessionInterruptReason.REQUEST_TIMED_OUT);
				 case CTG_PURGE:
					 logHelper.traceDebug(this, "CTG is purging the session, throwing exception");
					 throw new SessionInterruptException(SessionInterruptException.SessionInterruptReason.CTG_PURGED_SESSION);     
				 default:
					 break;
				}
				//otherwise assume we woke up because of data, and fall through 
			}
			catch (InterruptedException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException(e);
			}
			//recurse forward, appending the remaining reads at the proper offset.
			logHelper.traceDebug(this, "Recursing for {" + (length - copyAmount) + "} more byte(s) of data");
			// Each recursion copies what has arrived and waits again, so one call can take many
			// steps for a large request with slow arrival.
			getBytes(targetbuffer, offset + copyAmount, length-copyAmount);
		}
	}

	/**
	 Copies x number of bytes to the internal buffer from <tt>inputBuffer</tt>.
	 If copying <tt>length</tt> number of bytes will overflow the buffer
	 then as much as can fit will be copied in, then the method will block until the
	 <tt>getBytes</tt> has signaled there is more space.

	 @param inputBuffer - the byte array to copy data from
	 @param offset - the offset in inputBuffer at which to begin reading data
	 @param length - the amount of data to copy to the internal buffer

	 @throws ConnectionException
	 @throws IOException
	 @throws SessionInterruptException
	 */
	public int fillBufferFromSocket(byte[] inputBuffer, int offset, int length) throws ConnectionException, IOException, SessionInterruptException
	{
		logHelper.traceEntry(this, "fillBufferFromSocket", length);

		//copy data into the internal buffer
		int copyAmount = copyToBuffer(inputBuffer, offset, length);

		//if anything was copied there is now data to read, so wake any blocked reader
		if(copyAmount > 0)
		{
			synchronized(this) {
				readLock.signalEvent();
			}
		}

		//If the number of bytes we just copied us not enough..
		if(copyAmount < length)
		{
			//block until the reader thread wakes
			try
			{
				//block the thread until there is space in the internal buffer
				logHelper.traceDebug(this, "Blocking as no more room to write {" + (length - copyAmount) + "} data");
				// The writer waits with no timeout; only a reader freeing space or interruptStream
				// releases it.
				writeLock.waitForEvent();
				logHelper.traceDebug(this, "Writer thread has unblocked");
				//determine if we woke up due to a purge, close, timeout
				switch (interruptReason)
				{
				 case CICS_PURGE:
					 logHelper.traceDebug(this, "Read was purged, throwing exception");
					 throw new SessionInterruptException(SessionInterruptException.SessionInterruptReason.CICS_PURGED_SESSION);
				 case EXPLICIT_CLOSE:
				 case UNPLANNED:
					 logHelper.traceDebug(this, "Connection closed, throwing exception");
					 throw new ConnectionException("Connection is closed");
				 case TIMEOUT:
					 logHelper.traceDebug(this, "Read timed out, throwing exception");
					 throw new SessionInterruptException(SessionInterruptException.SessionInterruptReason.REQUEST_TIMED_OUT);
				 case CTG_PURGE:
					 logHelper.traceDebug(this, "CTG is purging the session, throwing exception");
					 throw new SessionInterruptException(SessionInterruptException.SessionInterruptReason.CTG_PURGED_SESSION);
				 default:
					 break;
				}
				//otherwise assume we woke up because of free space, and fall through 
			}
			catch (InterruptedException e)
			{
				logHelper.traceEx(this, e);
				throw new ConnectionException("Connection lost:", e);
			}	
			//recurse forward, appending the remaining writes at the proper offset.
			logHelper.traceDebug(this, "Recursing with {" + (length - copyAmount) + "} bytes left to write");
			// Recursion adds the later partial counts, so on normal return the total equals
			// length.
			copyAmount += fillBufferFromSocket(inputBuffer, offset+copyAmount, length-copyAmount);
		}

		logHelper.traceExit(this, "fillBufferFromSocket", Integer.toString(copyAmount));
		return copyAmount;
	}
	
	public int getBufferSize()
	{
		return bufferSize;
	}

	/**
	 * Terminates this stream.
	 * Arranges for any threads in a read from this stream to throw an IOException.
	 * @throws IOException
	 */
	public void close() throws IOException
	{
		//call parent close method
		super.close();
		//terminate the stream
		interruptStream(CloseReason.EXPLICIT_CLOSE);
	}

	/**
	 * Interrupts this stream, waking any threads blocked reading from or writing to it.
	 * @param passedInterruptReason
	 */
	public void interruptStream(CloseReason passedInterruptReason) 
	{
			interruptReason = passedInterruptReason;
			// Both events are signalled so that a reader and a writer blocked at the same time
			// both wake and see the new reason.
			readLock.signalEvent();   	// Empty signal to wake blocked method doing the read
			writeLock.signalEvent();
	}
	
	
	/**
	 * Calculates the remaining time before this stream times out.  Done by subtracting the elapsed time since the start time
	 * (recorded by setOverallTimeout) from the overall timeout value that was set.
	 * 
	 * @return	Number of milliseconds remaining before timeout.
	 */
	public int calculateRemainingTimeout()
	{
		long currentTime = System.currentTimeMillis();
		
		// Example: start 1000 ms, timeout 5000 ms, now 4500 ms gives 1500 ms left. The long is
		// cast to int, so very large timeouts can wrap.
		return (int) (timeoutStarttime + overallTimeout - currentTime);
	}
	

	/**
	 * Overall timeout in milliseconds (0 if timeout disabled).
	 * @return
	 */
	public long getOverallTimeout() {
		return overallTimeout;
	}

	/**
	 * Timeout settings for this input stream. If nothing is set then reads
	 * wait indefinitely for data.
	 *
	 * @param overallTimeout Total time in milliseconds to wait for the whole stream to be read. Calling this
	 * 						 method sets the start time, and then each blocking read calculates
	 * 						 the remaining time until timeout is reached.
	 */
	public void setOverallTimeout(long overallTimeout) {
		//start the timeout
		timeoutStarttime = System.currentTimeMillis();
	
		// The start time is taken on each call, so calling this again restarts the whole timeout
		// window.
		this.overallTimeout = overallTimeout;
		logHelper.traceDebug(this, "Overall timeout={" + overallTimeout + "}, start time={" + timeoutStarttime + "}");
	}

	/**
	 * Disable the time out set in setOverallTimeout
	 */
	public void disableOverallTimeout() {
		// Only the duration is cleared; the start time is kept but is unused while the timeout is
		// 0.
		this.overallTimeout = 0;
	}
	
	/**
	 * Is the buffer full, or does it have space remaining?
	 * 
	 * @return	true if buffer has no more space remaining
	 */
	public boolean isFull()
	{
		return isFull;
	}
	
	/**
	 * Resets the stream state, clearing the timeout and interrupt reason, so a new request on the same
	 * session doesn't immediately time out if an overall timeout is used.  Note the buffer positions are also reset
	 * so we never reprocess a previous request.
	 * 
	 */
	public synchronized void resetStreamForNewRequest()
	{
		logHelper.traceEntry(this, "resetStreamForNewRequest", "");
		
		// Positions and the full flag are cleared together under the lock, which discards any
		// unread bytes from the earlier request.
		currentReadBufferPosition = 0;
		
		currentWriteBufferPosition = 0;
		
		isFull = false;
		
		// Clearing the reason is required; otherwise a later wake would rethrow the previous
		// close, purge or timeout.
		interruptReason = CloseReason.NOT_CLOSED;
		
		timeoutStarttime = 0;
		
		overallTimeout = 0;
		
		logHelper.traceExit(this, "resetStreamForNewRequest", "");
	}
	
	/**
	 * Dump contents of stream's buffer for debugging purposes.
	 */
	public void dumpBuffer()
	{
		logHelper.traceHex(this, buffer, "Current data for Session " + session);
	}

	/**
     * Get a trace-friendly name for this object.
     *
     * @return	Name for use in log files, in the form {type}@{hashcode}
     */
    public String getTrackableName()
    {
    	return String.format("QueueingInputStream@%s", Integer.toHexString(this.hashCode()));
    }

}
