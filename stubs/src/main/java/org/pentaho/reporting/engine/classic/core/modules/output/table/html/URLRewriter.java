// Stand-in for the Pentaho Reporting class URLRewriter: builds the link from an HTML document to a data item
// (image, style sheet).
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import org.pentaho.reporting.libraries.repository.ContentItem;

/**
 * Строит ссылку из HTML-документа на элемент данных.
 */
public interface URLRewriter
{
    String rewrite(ContentItem sourceDocument, ContentItem dataItem) throws URLRewriteException;
}
