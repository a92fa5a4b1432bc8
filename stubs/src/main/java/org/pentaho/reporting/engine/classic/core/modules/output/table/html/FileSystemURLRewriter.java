// Stand-in for the Pentaho Reporting class FileSystemURLRewriter: links data items by their file URL.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import java.io.File;

import org.pentaho.reporting.libraries.repository.ContentItem;

/**
 * Ссылки на элементы данных - URL их файлов.
 */
public class FileSystemURLRewriter implements URLRewriter
{
    @Override
    public String rewrite(ContentItem sourceDocument, ContentItem dataItem) throws URLRewriteException
    {
        Object id = dataItem.getContentId();
        if (!(id instanceof File))
        {
            throw new URLRewriteException("Not a file item: " + dataItem.getName());
        }
        return ((File)id).toURI().toString();
    }
}
