/*
 * Consumes BuildReportMessage objects, generates report data for the referenced ReportInstance and
 * stores it, then optionally hands the instance to SendReportPerformer for emailing. onMessage
 * times the run and calls buildReport, which runs buildReportInTx in a new transaction; the email
 * step runs only after that call returns. Inside the transaction the code authenticates as super
 * user, loads the instance and its template, then generates and saves the data. If any Throwable
 * is thrown during generation, it records an error code on the instance instead. An
 * ObjectNotFoundException leaving the build is only logged; other exceptions escape onMessage.
 */
package ru.weldalix.reports.server.jms.listeners;

import com.google.common.base.Stopwatch;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.jms.listeners.ObjectMessageListener;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.SendReportPerformer;
import ru.weldalix.reports.server.jms.BuildReportMessage;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.server.spi.ReportsExceptionsHelper;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;
import ru.weldalix.reports.server.spi.ReportsUtils;
import ru.weldalix.reports.shared.ReportTemplate;

@Component("BuildReportListener")
public class BuildReportListener extends ObjectMessageListener<BuildReportMessage>
{
    private final static Logger LOG = LoggerFactory.getLogger(BuildReportListener.class);

    public final static String QUEUE = "Queue.Reports.BuildReport";

    @Inject
    private MessageFacade messages;

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private ReportsUtils reportUtils;
    
    @Inject
    private ReportsStorageService storageService;

    @Inject
    private ReportsStorageUtils storageUtils;

    @Inject
    private ReportInstanceDao reportInstanceDao;

    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private ReportsExceptionsHelper reportExceptions;
    
    @Inject
    private SendReportPerformer sendReportPerformer;

    /**
     * Returns a new message whose fields are still unset.
     */
    @Override
    @Inject
    protected BuildReportMessage createEmptyMessage()
    {
        return new BuildReportMessage();
    }

    @Override
    protected Logger getLog()
    {
        return LOG;
    }

    @Override
    protected void onMessage(BuildReportMessage message)
    {
        // The stopwatch is stopped and read only when debug logging is on; otherwise it is simply
        // discarded.
        Stopwatch sw = Stopwatch.createStarted();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Start build report instance with UUID=" + message.getReportInstanceUUID());
        }
        try
        {
            buildReport(message);
            if (LOG.isDebugEnabled())
            {
                sw.stop();
                LOG.debug("Success build report instance with UUID=" + message.getReportInstanceUUID()
                        + " - "
                        + sw.elapsed(TimeUnit.MILLISECONDS) + "ms");
            }
            // Because buildReportInTx records generation failures on the instance instead of
            // throwing, this email step also runs when generation failed.
            if (message.isSendEmail())
            {
                LOG.info(messages.getMessage("reports.sentEmail.startGeneration", message.getReportInstanceUUID()));
                sendReportPerformer.createAndSendReport(message.getReportInstanceUUID(), message.getExportFormat(), message.getUserUUID());
            }
        }
        catch (ObjectNotFoundException e)
        {
            // Only ObjectNotFoundException is handled here; any other exception from the build or
            // the email step leaves onMessage.
            LOG.info("Report with uuid=" + message.getReportInstanceUUID() + " not found.");
        }
    }

    private void buildReport(final BuildReportMessage message)
    {
        // TransactionType.NEW gives the build its own transaction, separate from any around
        // onMessage.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                buildReportInTx(message);
            }
        });
    }

    private void buildReportInTx(BuildReportMessage message)
    {
        // При таком неожиданном появлении в очереди необходимо быть супер что бы все прочитать и сохранить
        securityUtils.authAsSuperUser("buildReport");
        // Определяем параметры
        ReportInstance instance = (ReportInstance)commonUtils.getByUUID(message.getReportInstanceUUID());
        LOG.info(reportUtils.reportParametrsToString(instance.getUUID(), instance.getParameters()));

        // The template lookup, like the instance lookup above, sits outside the try block. A
        // failure in either propagates out of the transaction instead of being recorded as an
        // error code.
        ReportTemplate template = getTemplate(instance.getTemplateCode());
        // Start time for the duration logged in the finally block, on success and on failure
        // alike.
        long buildStart = System.currentTimeMillis();
        try
        {
            // Генерируем байты отчета
            ReportsUtils.ReportByteData data = reportUtils.generateReportByteData(template, template.getParameters(instance.getParameters()), instance.getSubjectUUID(),
                    getAuthor(message));
            // The creation date is reset to the moment generation finished, replacing the
            // construction-time default.
            instance.setCreationDate(new Date());
            instance.setTableSize(data.tableSize);

            // Сохраняем шаблон
            byte[] savedTemplate = reportUtils.getTemplateRaw(template);
            instance.saveTemplate(savedTemplate);
            // This update overload deletes the previously attached data file and attaches the new
            // bytes, but it does not re-serialize parameters.
            reportInstanceDao.update(instance, data.bytes);
        }
        catch (Throwable e)
        {
            // Any Throwable is logged and turned into an error code by ReportsExceptionsHelper;
            // this includes errors and a failed author lookup. update(instance) then re-serializes
            // parameters and saves, leaving any previously attached data file in place.
            LOG.error(e.getMessage(), e);
            instance.setErrorMessageCode(reportExceptions.getErrorMessageCode(e));

            // Сохраняем образец с кодом ошибки
            reportInstanceDao.update(instance);
        }
        finally
        {
            LOG.info("Done({}): Building {}", System.currentTimeMillis() - buildStart, instance.getUUID());
        }
    }

    private Employee getAuthor(BuildReportMessage message)
    {
        // A null user UUID gives a null author; a lookup failure here happens inside the caller's
        // try block.
        return message.getUserUUID() != null ? (Employee)commonUtils.getByUUID(message.getUserUUID()) : null;
    }

    private ReportTemplate getTemplate(String templateCode)
    {
        ReportTemplate template = storageService.getTemplate(templateCode);
        // The template from storage is passed through swapUuidToDtObject, and that same object is
        // returned.
        storageUtils.swapUuidToDtObject(template);
        return template;
    }
}
