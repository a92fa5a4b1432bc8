/*
 * Keeps a process-wide count of tracked streams found unclosed at finalization;
 * countUnclosedStream raises it by one and returns the new value, which the logger uses as the
 * stream's number.
 */
package ru.weldalix.core.server.upload;

public class UnclosedInputStreamsCounter
{
	private static final UnclosedInputStreamsCounter INSTANCE = new UnclosedInputStreamsCounter();

	public static UnclosedInputStreamsCounter get()
	{
		return INSTANCE;
	}

	private int counter = 0;

	@SuppressWarnings("unused")
	private String firstStack = null;

	/**
	 * @param stackTrace String
	 * @return int
	 */
	public int countUnclosedStream(String stackTrace)
	{
		counter++;
		if (firstStack == null)
		{
			firstStack = stackTrace;
		}
		return counter;
	}

	public int getCounter()
	{
		return counter;
	}

}
