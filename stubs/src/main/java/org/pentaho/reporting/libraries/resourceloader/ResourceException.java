// Stand-in for the Pentaho Reporting class ResourceException: a resource could not be loaded or created.
package org.pentaho.reporting.libraries.resourceloader;

/**
 * Ошибка загрузки или разбора ресурса.
 */
public class ResourceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ResourceException(String message)
    {
        super(message);
    }

    public ResourceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
