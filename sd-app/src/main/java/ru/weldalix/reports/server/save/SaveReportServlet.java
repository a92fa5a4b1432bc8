/*
 * Streams a stored report to the browser and treats GET and POST the same way. The request names a
 * report uuid, an output format and a mode. The format's file extension picks the MIME type, and
 * ReportsService writes the report body straight into the response stream. Mode "export" adds an
 * attachment file name, mode "print" appends a script that opens the print dialog, and the caching
 * headers depend on whether the client is IE7 or IE8.
 */
package ru.weldalix.reports.server.save;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.server.format.ReportFormatsRegistry;

/**
 * Выгрузка отчета
 */
public class SaveReportServlet extends AutowiredHttpServlet
{
    /**
     * Shared by all requests; gives the time part of the export file name as
     * day.month.year_hour:minute.
     */
    private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy_HH:mm");
    /**
     * Guards getFileName; there is one lock per servlet instance, so concurrent exports take it in
     * turn.
     */
    private final ReentrantLock lock = new ReentrantLock();

    @Inject
    private ReportFormatsRegistry formatsRegistry;
    @Inject
    private ReportsService service;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        doSaveReport(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        doSaveReport(request, response);
    }

    /**
     * Метод выгрузки отчета
     * 
     * @param request запрос
     * @param response ответ
     * @throws IOException исключение вывода данных в response
     */
    private void doSaveReport(HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        // Any of the three parameters may be absent and come back as null; a null mode gets
        // neither the export nor the print behaviour.
        String uuid = request.getParameter("uuid");
        String format = request.getParameter("format");
        String mode = request.getParameter("mode");

        // The extension feeds both the MIME type and the export file name, so both follow the
        // requested format.
        String fileNameExtension = formatsRegistry.getFileNameExtension(format);
        String mimeType = MimeTypeRegistry.getMimeTypeByFileExtension(fileNameExtension);

        try (ServletOutputStream out = response.getOutputStream())
        {
            // The content type and all headers are set before saveReport writes, because once the
            // body starts flowing the response may be committed and later headers dropped.
            response.setContentType(mimeType);
            if (ObjectUtils.equals("export", mode))
            {
                String fileName = getFileName(fileNameExtension);
                // encodeText turns a name with non-ASCII characters into a base64 MIME
                // encoded-word; an ASCII-only name passes through unchanged.
                response.addHeader("Content-Disposition",
                        "attachment; filename=\"" + MimeUtility.encodeText(fileName, "utf-8", "B") + "\"");
            }
            String agent = request.getHeader("USER-AGENT");
            // Only the exact MSIE 8.0 and MSIE 7.0 tokens select this branch; any other agent, or
            // a missing one, gets the no-cache set.
            if ((null != agent) && ((-1 != agent.indexOf("MSIE 8.0")) || (-1 != agent.indexOf("MSIE 7.0"))))
            {
                // особые заголовки кэширования для IE8/IE7
                response.setHeader("Expires", "0");
                response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
                response.setHeader("Pragma", "public");
            }
            else
            {
                response.setHeader("Cache-Control", "no-cache");
                response.setHeader("Pragma", "no-cache");
                // -1 as a date header gives an Expires date in the past, so the response counts as
                // already stale.
                response.setDateHeader("Expires", -1);
            }
            service.saveReport(uuid, format, out);
            if (ObjectUtils.equals("print", mode))
            {
                // Written after the report body, so the print dialog opens once the whole report
                // has been sent.
                out.print("<script type=\"text/javascript\">window.print();</script>");
            }
        }
    }

    /**
     * Формирование name для отчета в строковом формате: {@code report + время экспорта + расширение файла}.
     *
     * @param fileNameExtension - расширение файла.
     * @return имя экспортируемого отчета.
     */
    private String getFileName(String fileNameExtension)
    {
        // For extension pdf the result is report, then the current time in DATETIME_FORMATTER's
        // pattern, then .pdf, e.g. report..._14:05.pdf; the lock is released in finally even if
        // formatting throws.
        lock.lock();
        try
        {
            return new StringBuilder("report")
                    .append(DATETIME_FORMATTER.print(new DateTime(new Date())))
                    .append(".").append(fileNameExtension)
                    .toString();
        }
        finally
        {
            lock.unlock();
        }
    }
}
