// Stand-in for the Pentaho Reporting class OutputProcessor: receives the laid-out pages of a report and
// writes them in one output format.
package org.pentaho.reporting.engine.classic.core.layout.output;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;

/**
 * Получает свёрстанные страницы отчёта и выводит их в своём формате.
 */
public interface OutputProcessor
{
    OutputProcessorMetaData getMetaData();

    /** Выводит логическую страницу. */
    void processContent(LogicalPageBox logicalPage) throws ContentProcessingException;

    /** Все страницы выведены. */
    void processingFinished() throws ContentProcessingException;
}
