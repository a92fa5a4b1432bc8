package ru.weldalix.metainfo.server.spi.dispatch.script;

import ru.weldalix.commons.shared.FxException;

/**
 * Exception when trying to read, write scriptModule without allowance
 * 
 */
public class ScriptModuleServiceAuthException extends FxException
{
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by the script module handlers when a caller who is not Weldalix lacks the superuser
     * read or write flag.
     */
    public ScriptModuleServiceAuthException(String msg)
    {
        super(msg);
    }
}
