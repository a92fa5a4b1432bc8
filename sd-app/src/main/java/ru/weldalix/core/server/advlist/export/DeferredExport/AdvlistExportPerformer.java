/*
 * Builds an xlsx export of the objects matched by a criteria, stores it as a temporary file and
 * returns its download link, optionally mailing the link as well. Both public overloads delegate
 * to the six-argument method, which does all its work inside one TransactionRunner call: it sets
 * the user's locale, authenticates as super user, lists the matching UUIDs, switches the Hibernate
 * session to read-only, writes the workbook into memory, saves the file record and content, and
 * flushes. The forApi flag picks between the API path, which only returns the link, and the queue
 * path, which also sends the mail. getLifetime feeds both the file's stored lifetime and the dates
 * in the mail.
 */
package ru.weldalix.core.server.advlist.export.DeferredExport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.CacheMode;
import org.hibernate.FlushMode;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.commons.server.utils.DateUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.advlist.AdvlistExportParameters;
import ru.weldalix.core.server.advlist.export.GetAdvlistXlsFile;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.filestorage.spi.RestartableContent;
import ru.weldalix.core.server.filestorage.spi.RestartableContentFactory;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mail.util.SendMailUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;

@Component
public class AdvlistExportPerformer
{
    private static final Logger LOG = LoggerFactory.getLogger(AdvlistExportPerformer.class);

    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    private SpringContext springContext;

    @Inject
    private DaoFactory dao;

    @Inject
    private FileContentStorage storage;

    @Inject
    private RestartableContentFactory factory;

    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private AdvlistExportParameters advlistParameters;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private AdvlistExportService exportService;

    @Inject
    private MessageFacade messages;

    @Inject
    private FileUtils fileUtils;

    @Inject
    private SendMailUtils sendMailUtils;

    @Inject
    private Formatters formatters;

    /**
     * Выгружает список объектов и возвращает ссылку на скачивание файла
     * 
     * @param criteria Дто критериев выборки объектов
     * @param properties Заданные пользователем свойства класса
     * @param timeZone Информация о часовом поясе, выбранном пользователем
     * @return ссылка на скачивание файла
     */
    public String createAdvlistExportFile(DtoCriteria criteria,
            LinkedHashMap<String,String> properties,
            TimeZone timeZone)
    {
        // API path: user and email are null and forApi is true, so no mail is sent and the DAO is
        // looked up by the criteria's exact fqn.
        return createSendAdvlistExportFile(null, null, criteria, properties, timeZone, true);
    }

    /**
     * Выгружает список объектов и отправляет ссылку на скачивание файла на email
     * 
     * @param userUUID код пользователя, выполнившего экспорт списка
     * @param email email получателя в случае отложенного экспорта
     * @param criteria Дто критериев выборки объектов
     * @param properties Заданные пользователем свойства класса
     * @param timeZone Информация о часовом поясе, выбранном пользователем
     */
    public void createSendAdvlistExportFile(String userUUID,
            String email,
            DtoCriteria criteria,
            LinkedHashMap<String,String> properties,
            TimeZone timeZone)
    {
        // Queue path: forApi is false, so the link is mailed to email and the returned string is
        // dropped here.
        createSendAdvlistExportFile(userUUID, email, criteria, properties, timeZone, false);
    }

    /**
     * Выгружает список объектов и возвращает ссылку на скачивание файла и в зависимости от переданного флага, отправляет письмо со ссылкой на email
     * 
     * @param userUUID код пользователя, выполнившего экспорт списка
     * @param email email получателя в случае отложенного экспорта
     * @param criteria Дто критериев выборки объектов
     * @param properties Заданные пользователем свойства класса
     * @param timeZone Информация о часовом поясе, выбранном пользователем
     * @param forApi в зависимости от переданного флага происходит отправка email
     * @return ссылка на скачивание файла
     */
    public String createSendAdvlistExportFile(final String userUUID,
            final String email,
            final DtoCriteria criteria,
            final LinkedHashMap<String,String> properties,
            final TimeZone timeZone,
            final boolean forApi)
    {
        // All steps run inside the Callable given to TransactionRunner with TransactionType.NEW,
        // and the Callable's return value, the link, becomes this method's result.
        return TransactionRunner.call(TransactionRunner.TransactionType.NEW, new Callable<String>()
        {

            @Override
            public String call()
            {
                Locale locale = LocaleUtils.getUserLocale(userUUID);
                // The locale is set before any message text or date is formatted, so the mail
                // subject and body use the exporting user's language.
                LocaleContextHolder.setLocale(locale);
                // Authentication is switched before the metainfo and DAO reads below; moving this
                // line after them would run those reads under the earlier security context.
                securityUtils.authAsSuperUser("advlsExport");

                ClassFqn fqn = criteria.getClassFqn();
                String name = metainfoService.getMetaClass(fqn).getTitle();
                @SuppressWarnings("rawtypes")
                IDao dao = AdvlistExportPerformer.this.dao.get(forApi ? fqn : fqn.fqnOfClass());
                // The UUID list is read once, and its size is the object count later reported in
                // the mail.
                List<String> uuids = dao.listUuids(criteria);

                LOG.info("Start export of object list of class '{}' {}", name, fqn);
                long startDefferedExport = System.currentTimeMillis();

                // сессия только для чтения, без кэширования записей и автоматического сброса
                sessionFactory.getCurrentSession().setCacheMode(CacheMode.GET);
                sessionFactory.getCurrentSession().setDefaultReadOnly(true);
                sessionFactory.getCurrentSession().setFlushMode(FlushMode.MANUAL);

                // prepare must run before createWorkbook, and write only serializes the built
                // workbook, so this order has to stay.
                GetAdvlistXlsFile xls = springContext.createBean(GetAdvlistXlsFile.class);
                xls.prepare(fqn, uuids, properties, timeZone);
                xls.createWorkbook();
                ByteArrayOutputStream os = null;
                try
                {
                    // The whole workbook is buffered in memory; an IOException from write is
                    // rethrown as FxException, which leaves the Callable.
                    os = new ByteArrayOutputStream();
                    xls.write(os);
                }
                catch (IOException e)
                {
                    throw new FxException(e);
                }

                File file = new File();
                file.setTitle(exportService.buildFileName(timeZone));
                // The size is the buffered byte count, e.g. a 20480-byte workbook is recorded as
                // 20480.
                file.setFileSize(os.size());
                file.setCompressed(false);
                file.setImgFromRTF(false);
                ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
                // The buffered bytes are copied into an input stream and wrapped as restartable
                // content for the storage call below.
                RestartableContent restartableContent = AdvlistExportPerformer.this.factory.createRestartableContent(is);
                // The last argument is true only on the queue path; the lifetime comes from
                // getLifetime.
                fileUtils.setFileTemporary(file,
                                           userUUID,
                                           MimeTypeRegistry.getMimeTypeByFileExtension("xlsx"),
                                           getLifetime(),
                                           !forApi);
                // The file record is saved before its content is stored, and its UUID is later
                // used to build the link.
                sessionFactory.getCurrentSession().saveOrUpdate(file);
                storage.setContent(file, restartableContent);
                // This explicit flush is required because the session was set to FlushMode.MANUAL
                // above, so the saved file would not be flushed automatically.
                sessionFactory.getCurrentSession().flush();

                LOG.info("Done({}): End export of object list of class '{}' {}",
                         System.currentTimeMillis() - startDefferedExport,
                         name,
                         fqn);

                String link = fileUtils.createFileDownloadLink(file.getUUID());
                if (!forApi)
                {
                    sendEmail(name, uuids.size(), link, timeZone, email);
                }

                return link;
            }
        });
    }

    /**
     * Returns the configured live-day value unless it equals 3, in which case it falls back to
     * fileUtils.getExportFileLifetime(); e.g. 7 gives 7, while 3 gives the FileUtils value.
     */
    private int getLifetime()
    {
        return advlistParameters.getLiveDay() != 3 ? advlistParameters.getLiveDay()
                : fileUtils.getExportFileLifetime();
    }

    /**
     * Composes the mail from localized message keys; the subject holds the class title and current
     * time, the body holds the count, title, link, lifetime and expiry.
     */
    private void sendEmail(String name, int uuidCount, String link, TimeZone timeZone, String email)
    {
        Date currentDate = new Date();
        String subject = messages.getMessage("Advlist.export.downloadMail.subject",
                                             name,
                                             TimeZoneUtils.getFormattedDateTime(timeZone, new Date()));

        // The expiry is now plus the lifetime in days; with a lifetime of 7 and a current time of
        // 10:00, the expiry is 10:00 seven days later, formatted in the user's time zone.
        Date endDate = DateUtils.addDays(currentDate, getLifetime());
        // The same lifetime is also rendered as a day interval, e.g. 7 days, for the body text.
        DateTimeInterval dtInterval = new DateTimeInterval(getLifetime(),
                Constants.DateTimeIntervalAttributeType.Interval.DAY);

        String description = messages.getMessage("Advlist.export.downloadMail.description",
                                                 uuidCount,
                                                 name,
                                                 link,
                                                 formatters.formatDateTimeInterval(dtInterval),
                                                 TimeZoneUtils.getFormattedDateTime(timeZone, endDate));

        sendMailUtils.sendEmail(email, subject, description);
        LOG.info("Mail with link for downloading file with list of {} objects of class '{}' was sent to addressee {}",
                 uuidCount,
                 name,
                 email);
    }
}
