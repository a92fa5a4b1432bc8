/*
 * Exports a report instance, stores the result as a temporary file and emails the recipient a
 * download link. createAndSendReport sets the user's locale and loads the instance and its
 * template. It then exports the report into an in-memory buffer, saves a temporary File record
 * through the current Hibernate session and writes the bytes into content storage. Finally it
 * calls sendEmail and marks the instance as sent. sendEmail builds the subject and body from
 * localized messages: the file link, the link lifetime and expiry moment in the client time zone,
 * and the report card link.
 */
package ru.weldalix.reports.server;

import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.DateUtils;
import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.filestorage.spi.RestartableContent;
import ru.weldalix.core.server.filestorage.spi.RestartableContentFactory;
import ru.weldalix.core.server.mail.util.SendMailUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.reports.server.format.ReportFormatsRegistry;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.server.spi.ReportExportServiceImpl;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;
import ru.weldalix.reports.server.spi.ReportsUtils;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Сервис генерации и отпавки отчета на указанные email.
 */
@Component
public class SendReportPerformer
{
    private static final Logger LOG = LoggerFactory.getLogger(SendReportPerformer.class);

    @Inject
    private SessionFactory sessionFactory;
    @Inject
    private FileUtils fileUtils;
    @Inject
    private FileContentStorage storage;
    @Inject
    private DateUtils dateUtils;
    @Inject
    private ReportsUtils reportsUtils;
    @Inject
    private ReportFormatsRegistry formatsRegistry;
    @Inject
    private RestartableContentFactory factory;
    @Inject
    private ReportExportServiceImpl reportExportService;
    @Inject
    private ReportsStorageUtils storageUtils;
    @Inject
    private ReportsStorageService storageService;
    @Inject
    private MessageFacade messages;
    @Inject
    private SendMailUtils sendMailUtils;
    @Inject
    private Formatters formatters;
    @Inject
    private CommonUtils commonUtils;
    @Inject
    private ReportInstanceDao reportInstanceDao;

    /**
     * Создаёт отчёт по шаблону, сохраняет в виде файла во временном хранилище и отправляет ссылку
     * на адрес получателя отчета
     * @param reportUUID
     *            Uuid инстанса отчета
     * @param format
     *            Формат отчета
     * @param userUUID
     *            Пользователь
     */
    public void createAndSendReport(String reportUUID, String format, String userUUID)
    {
        Locale locale = LocaleUtils.getUserLocale(userUUID);
        // LocaleContextHolder is bound to the current thread, so locale-dependent code that runs
        // later on this thread sees the user's locale.
        LocaleContextHolder.setLocale(locale);

        ReportInstance reportInstance = commonUtils.getByUUID(reportUUID);
        TimeZone timeZone = dateUtils.getClientTimeZone();
        ReportTemplate reportTemplate = storageService.getTemplate(reportInstance.getTemplateCode());
        storageUtils.swapUuidToDtObject(reportTemplate);

        // The whole export is held in memory: size() gives the recorded file size and
        // toByteArray() feeds the stored content.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
        {
            reportExportService.exportReport(reportUUID, format, outputStream);

            // The name prefix is the instance title plus an underscore; FileUtils completes the
            // name from the client time zone and the format.
            String fileNameWithTimeZone = fileUtils.getFileNameWithTimeZoneDiff(reportInstance.getTitle() + "_",
                timeZone, format);
            File tmpFile = new File();
            tmpFile.setTitle(fileNameWithTimeZone);
            tmpFile.setFileSize(outputStream.size());
            tmpFile.setCompressed(true);
            tmpFile.setImgFromRTF(false);
            // The MIME type takes two lookups: format code to file extension through the registry,
            // then extension to MIME type.
            String extension = formatsRegistry.getFileNameExtension(format);
            String mimeType = MimeTypeRegistry.getMimeTypeByFileExtension(extension);
            fileUtils.setFileTemporary(tmpFile, userUUID, mimeType, true);

            RestartableContent content = factory.createRestartableContent(new ByteArrayInputStream(outputStream
                    .toByteArray()));
            // The record is persisted before its content is written and before its UUID is read
            // for the download link.
            sessionFactory.getCurrentSession().saveOrUpdate(tmpFile);
            storage.setContent(tmpFile, content);
            String reportCardLink = reportsUtils.createReportCardLink(reportUUID);
            // The recipient list holds the single address stored on the instance; passing true
            // adds the user-access sentence to the body.
            sendEmail(tmpFile.getUUID(), reportCardLink, reportInstance.getTitle(), reportUUID,
                Lists.newArrayList(reportInstance.getRecipientEmail()), timeZone, true);
            // The sent flag is set and saved only when export, storage and mailing have all
            // returned without an exception.
            reportInstance.setIsSent(true);
            reportInstanceDao.update(reportInstance);

            LOG.info(messages.getMessage("reports.sentEmail.endGeneration", reportUUID));
        }
        catch (Exception e)
        {
            // Every exception from the block, checked or not, is logged and then rethrown wrapped
            // in FxException.
            LOG.error(e.getMessage(), e);
            throw new FxException(e);
        }
    }

    /**
     * Отправляет отчёт на email
     */
    public void sendEmail(String fileUuid, String reportCardLink, String title, String reportUUID,
            ArrayList<String> emails, TimeZone timeZone, Boolean accessOfUser)
    {
        // One "now" value serves both the subject timestamp and the expiry calculation, so the two
        // agree.
        Date date = new Date();
        String formattedDateTime = TimeZoneUtils.getFormattedDateTime(timeZone, date);
        String name = title + ' ' + formattedDateTime;

        // The lifetime is counted in days: with a lifetime of 3, the interval reads as three days
        // and finalDate is three days after the moment of sending.
        DateTimeInterval interval = new DateTimeInterval(fileUtils.getExportFileLifetime(),
                Constants.DateTimeIntervalAttributeType.Interval.DAY);
        Date finalDate = ru.weldalix.commons.server.utils.DateUtils.addDays(date, fileUtils.getExportFileLifetime());

        String body;
        body = messages.getMessage("reports.sentEmail.fileDownloadLink", title,
            fileUtils.createFileDownloadLink(fileUuid));
        // accessOfUser is a Boolean that is unboxed here, so passing null throws
        // NullPointerException.
        body += accessOfUser ? messages.getMessage("reports.sentEmail.fileUserAccess") : "";
        body += messages.getMessage("reports.sentEmail.fileLifetimeAndReportCard", formatters
                .formatDateTimeInterval(interval), TimeZoneUtils.getFormattedDateTime(timeZone, finalDate),
                reportCardLink, title);
        sendMailUtils.sendEmail(emails, name, body);

        // With more than one address the whole list is logged, otherwise only the first address;
        // an empty list would throw here, after the mail has already been sent.
        LOG.info(messages.getMessage("reports.sentEmail.sent", title, reportUUID,
            emails.size() > 1 ? emails : (Serializable)emails.get(0)));
    }
}
