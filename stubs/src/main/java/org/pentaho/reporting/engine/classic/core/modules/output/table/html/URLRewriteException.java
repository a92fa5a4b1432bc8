// Stand-in for the Pentaho Reporting class URLRewriteException: a link between two written items could not
// be built.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

/**
 * Не удалось построить ссылку на элемент.
 */
public class URLRewriteException extends Exception
{
    private static final long serialVersionUID = 1L;

    public URLRewriteException(String message)
    {
        super(message);
    }
}
