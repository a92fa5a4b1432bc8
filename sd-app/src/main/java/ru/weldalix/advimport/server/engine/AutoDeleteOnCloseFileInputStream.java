/*
 * Reads a file like a plain FileInputStream but deletes that file on the first close; repeat
 * closes return at once, and a failed deletion is only logged.
 */
package ru.weldalix.advimport.server.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class AutoDeleteOnCloseFileInputStream extends FileInputStream
{
	private final static Logger LOG = Logger.getLogger(AutoDeleteOnCloseFileInputStream.class);
	private File file;
	private boolean closed = false;
	private final Lock LOCK = new ReentrantLock();

	public AutoDeleteOnCloseFileInputStream(File file)
			throws FileNotFoundException
	{
		super(file);
		this.file = file;
	}

	@Override
	public void close() throws IOException
	{
		// Checking and setting closed under the lock lets only one of several concurrent callers
		// go on to close and delete.
		LOCK.lock();
		try
		{
			if (closed) return;
			closed = true;
		} finally
		{
			LOCK.unlock();
		}

		// the field is cleared below, keep the reference for the warning
		File closedFile = file;
		boolean deleted = false;
		try
		{
			super.close();
		} finally
		{
			// Runs in finally so deletion is tried even if super.close throws.
			if (file != null)
			{
				deleted = file.delete();
				file = null;
			}
		}

		if (!deleted) LOG.warn("File is not deleted while closing. File: " + closedFile);
	}
}
