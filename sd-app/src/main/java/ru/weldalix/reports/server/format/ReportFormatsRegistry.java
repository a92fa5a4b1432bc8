package ru.weldalix.reports.server.format;

import java.io.OutputStream;
import java.util.TimeZone;

import org.pentaho.reporting.engine.classic.core.MasterReport;

import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Looks up formats by code. The second processReport variant accepts an explicit time zone for the
 * output.
 */
public interface ReportFormatsRegistry
{
    /**
     * Получить расширение файла формата
     */
    String getFileNameExtension(String format);

    /**
     * Генерация отчета в формате, и запись его в OutputStream
     */
    void processReport(String templateCode, String format, MasterReport report, OutputStream outputStream,
            Employee user);

    /**
     * Генерация отчета в формате, и запись его в OutputStream
     */
    void processReport(String templateCode, String format, MasterReport report, OutputStream outputStream,
            Employee user, TimeZone timeZone);
}
