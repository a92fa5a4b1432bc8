// Stand-in for the Pentaho Reporting class ResourceLoadingException: the raw data of a resource could not be
// read.
package org.pentaho.reporting.libraries.resourceloader;

/**
 * Не удалось прочитать данные ресурса.
 */
public class ResourceLoadingException extends ResourceException
{
    private static final long serialVersionUID = 1L;

    public ResourceLoadingException(String message)
    {
        super(message);
    }

    public ResourceLoadingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
