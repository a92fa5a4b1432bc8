/*
 * Defines the import engine's exception type; its four constructors pass message and cause
 * combinations unchanged to FxException.
 */
package ru.weldalix.advimport.server.engine;

import ru.weldalix.commons.shared.FxException;

public class AdvImportException extends FxException{

	public AdvImportException()
	{
		super();
	}

	public AdvImportException(String msg)
	{
		super(msg);
	}

	public AdvImportException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public AdvImportException(Throwable cause)
	{
		super(cause);
	}

}
