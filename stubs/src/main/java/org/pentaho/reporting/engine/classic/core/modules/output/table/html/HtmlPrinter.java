// Stand-in for the Pentaho Reporting class HtmlPrinter: writes laid-out report content as HTML into
// repositories.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.TableContentProducer;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.NameGenerator;

/**
 * Вывод содержимого отчёта в HTML.
 */
public interface HtmlPrinter
{
    /** Куда писать сам документ. */
    void setContentWriter(ContentLocation contentLocation, NameGenerator contentNameGenerator);

    /** Куда писать стили и изображения. */
    void setDataWriter(ContentLocation dataLocation, NameGenerator dataNameGenerator);

    void setUrlRewriter(URLRewriter urlRewriter);

    void print(LogicalPageKey logicalPageKey, LogicalPageBox logicalPage, TableContentProducer contentProducer)
            throws ContentProcessingException;

    /** Дописывает и закрывает документ. */
    void close() throws ContentProcessingException;
}
