/*
 * Helps find streams that are never closed. When debug logging is on, getInputStream wraps a
 * stream in a proxy that records when it was made and the stack that made it. close marks the
 * proxy closed, and finalize, run by the garbage collector, reports any proxy still open to the
 * shared UnclosedInputStreamsCounter and logs its details.
 */
package ru.weldalix.core.server.upload;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

final public class InputStreamWithLogger extends ProxyInputStream
{
	private static final Logger LOG = Logger.getLogger(InputStreamWithLogger.class);

	public static InputStream getInputStream(InputStream original)
	{
		// With debug off the caller gets the original stream back, so nothing is tracked.
		return isDebugEnabled()?new InputStreamWithLogger(original):original;
	}

	private static boolean isDebugEnabled()
	{
		return LOG.isDebugEnabled();
	}

	private boolean closed = false;
	private long created = -1;
	private String stack = null;

	/**
	 * Constructor.
	 *
	 * @param in InputStream
	 */
	private InputStreamWithLogger(InputStream in)
	{
		super(in);
		this.created = System.currentTimeMillis();
		// A fresh Throwable captures the current call stack, which points at the code that opened
		// the stream.
		this.stack = ExceptionUtils.getStackTrace(new Throwable());
	}

	@Override
	public void close() throws IOException
	{
		super.close();
		closed = true;
	}

	@Override
	protected void finalize() throws Throwable
	{
		if (!closed)
		{
			// The returned number is this stream's place among all unclosed streams found so far
			// in the process.
			int index = UnclosedInputStreamsCounter.get().countUnclosedStream(stack);
			LOG.debug("Unclosed stream #" + index //$NON-NLS-1$
					+ ". Input was created: " + created //$NON-NLS-1$
					+ ", and doesnt closed. Finalized at: " + System.currentTimeMillis()); //$NON-NLS-1$
			LOG.debug("Stack trace by creating: " + stack); //$NON-NLS-1$
			LOG.debug("----- end of stream ------"); //$NON-NLS-1$
		}

		super.finalize();
	}
}
