/*
 * Exception for errors while receiving mail. Each of its six constructors passes its message,
 * readable flag and cause unchanged to the matching FxException constructor.
 */
package ru.weldalix.mailreader.server;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение, кидаемое при ошибках в процессе получения почты
 */
public class ReceiveMailException extends FxException
{
	private static final long serialVersionUID = -312413352416121734L;

	public ReceiveMailException()
	{
		super();
	}

	public ReceiveMailException(String msg)
	{
		super(msg);
	}

	/**
	 * The readable flag is passed on without being checked here.
	 */
	public ReceiveMailException(String msg, boolean readable)
	{
		super(msg, readable);
	}

	public ReceiveMailException(String msg, boolean readable, Throwable cause)
	{
		super(msg, readable, cause);
	}

	public ReceiveMailException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public ReceiveMailException(Throwable cause)
	{
		super(cause);
	}
}
