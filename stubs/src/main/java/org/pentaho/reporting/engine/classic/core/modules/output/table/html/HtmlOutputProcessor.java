// Stand-in for the Pentaho Reporting class HtmlOutputProcessor: an output that hands report pages to an HTML
// printer.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

/**
 * Вывод отчёта в HTML через {@link HtmlPrinter}.
 */
public interface HtmlOutputProcessor
{
    HtmlPrinter getPrinter();

    void setPrinter(HtmlPrinter printer);
}
