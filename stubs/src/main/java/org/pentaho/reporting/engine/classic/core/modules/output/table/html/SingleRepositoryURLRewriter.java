// Stand-in for the Pentaho Reporting class SingleRepositoryURLRewriter: links data items by name when they
// lie in the same repository folder as the document.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import org.pentaho.reporting.libraries.repository.ContentItem;

/**
 * Ссылки внутри одного репозитория: по имени элемента.
 */
public class SingleRepositoryURLRewriter implements URLRewriter
{
    @Override
    public String rewrite(ContentItem sourceDocument, ContentItem dataItem) throws URLRewriteException
    {
        if (sourceDocument != null && sourceDocument.getRepository() != dataItem.getRepository())
        {
            throw new URLRewriteException("Items lie in different repositories");
        }
        return dataItem.getName();
    }
}
