package ru.weldalix.reports.server.spi;

import java.io.OutputStream;

/**
 * Writes the exported bytes of a report into the given stream in the requested format.
 */
public interface ReportExportService
{
    /**
     * Exports report or report instance to the output stream.
     * @param reportUUID - parameterized report instance or pure report uuid to export
     * @param format - export format
     * @param outputStream - output stream for the resulting data
     */
    void exportReport(String reportUUID, String format, OutputStream outputStream);
}
