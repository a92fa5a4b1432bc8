package ru.weldalix.reports.server.format;

import java.io.OutputStream;
import java.util.Collection;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.HasCode;

/**
 * A report output format identified by its code. getCodes lets one implementation answer to
 * several codes. processReport writes the whole result to the given stream.
 */
public interface ReportFormat extends HasCode
{
    /**
     * Возвращает коды, к которым может быть привязан данный ReportFormat
     */
    Collection<String> getCodes();

    /**
     * Возвращает расширение файла
     */
    String getFileNameExtension();

    /**
     * Выполняет экспорт отчета в отпускной поток в соответствии с заданным форматом
     * 
     * @param report
     *            Отчет
     * @param outputStream
     *            Отпускной поток
     * @throws ReportProcessingException
     */
    void processReport(String reportUUID, MasterReport report, OutputStream outputStream, Employee user)
            throws ReportProcessingException;
}
