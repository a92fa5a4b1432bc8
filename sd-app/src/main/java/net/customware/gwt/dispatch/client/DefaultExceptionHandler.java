/*
 * Ignores every dispatch failure: onFailure returns Status.CONTINUE whatever the throwable is.
 */
package net.customware.gwt.dispatch.client;

/**
 * No-op exception handler implementation.
 * 
 */
public class DefaultExceptionHandler
    implements ExceptionHandler
{
    public Status onFailure( Throwable caught )
    {
        return Status.CONTINUE;
    }
}
