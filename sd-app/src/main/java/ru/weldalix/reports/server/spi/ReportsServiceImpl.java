/*
 * Coordinates building, rendering and parameter storage for two kinds of reports: stored
 * ReportInstance objects, which are built asynchronously through a JMS queue, and OnlineReport
 * objects, which are built on the spot and held in the injected cache. Reports are found by UUID
 * through the prefix object loader. Templates come from ReportsStorageService, data is produced by
 * ReportsUtils, and stored instances are persisted through ReportInstanceDao. Every refresh path
 * ends in saveReport, which passes only the UUID to ReportExportService and renders HTML. The SHOW
 * process rebuilds a stored report in memory as a throwaway online report, while REBUILD also
 * persists the new settings, data or parameters.
 */
package ru.weldalix.reports.server.spi;

import com.google.common.collect.Lists;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.infinispan.CacheImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.HasCloneIt;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.jms.BuildReportMessage;
import ru.weldalix.reports.server.objects.OnlineReport;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.server.settings.ReportSettingsStorageService;
import ru.weldalix.reports.shared.IHasSubjectUUID;
import ru.weldalix.reports.shared.Report;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;
import ru.weldalix.reports.shared.dispatch.ReportActionProcess;

@Component
public class ReportsServiceImpl implements ReportsService
{
    private static final Logger LOG = LoggerFactory.getLogger(ReportsServiceImpl.class);

    @Inject
    private ReportsUtils utils;

    @Inject
    private IPrefixObjectLoaderService loader;

    @Inject
    private ReportInstanceDao reportInstanceDao;

    /**
     * Injected under the same name as the cache in ReportsStorageServiceImpl; here it holds online
     * reports keyed by their UUID.
     */
    @Inject
    @Named("oneHourExpiration")
    private CacheImpl<Object, Object> cache;

    @Inject
    private ReportsStorageService storageService;

    @Inject
    private ReportSettingsStorageService settingsStorage;

    @Inject
    private JmsTemplate jmsTemplate;

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private SpringContext springContext;

    @Inject
    private ReportExportService exportService;

    @Override
    public String addReport(IProperties properties)
    {
        // The instance is saved before the message is sent, so the UUID in the message already
        // refers to a stored instance.
        String instanceUUID = reportInstanceDao.save(properties);
        Employee currentUser = springContext.getCurrentEmployee();

        // Only a Boolean TRUE counts, so a missing value or a String "true" leaves the flag false.
        boolean isSendEmail = Boolean.TRUE.equals(properties.getProperty("isSendEmail"));
        // The message carries the instance UUID, the current employee's UUID (or null when there
        // is none), the email flag, and the export format, which defaults to an empty string. The
        // method returns the UUID without waiting for the build.
        jmsTemplate.convertAndSend("Queue.Reports.BuildReport",
                new BuildReportMessage(instanceUUID, currentUser != null ? currentUser.getUUID() : null, isSendEmail,
                        properties.getProperty("exportFormat", "")).saveMessage());
        return instanceUUID;
    }

    @Override
    public void deleteReport(String reportUUID)
    {
        Report report = loader.get(reportUUID);
        // Only stored instances are deleted; online reports and UUIDs the loader cannot resolve
        // are ignored.
        if (report instanceof ReportInstance)
            reportInstanceDao.delete((ReportInstance) report);
    }

    @Override
    public List<ReportInstance> getInstances(String templateCode)
    {
        return reportInstanceDao.list(templateCode);
    }

    @Override
    public Pair<String, String> refreshOnlineReport(ReportActionContext context)
    {
        ReportActionProcess process = context.getProcess();
        String reportUUID = context.getReportUUID();

        String templateCode = context.getTemplateCode();
        OnlineReport cachedReport = null;
        // A fresh online report is made when no UUID is given or the loader finds nothing. The
        // short-circuit keeps loader.get from being called with an empty UUID.
        if (StringUtilities.isEmpty(reportUUID) || (cachedReport = loader.get(reportUUID)) == null)
        {
            cachedReport = new OnlineReport().setTemplateCode(templateCode);
            cache.put(cachedReport.getUUID(), cachedReport);
        }
        // Timing is logged in the finally block, so a failed build is logged too; in that case the
        // subject logged is whatever the report held before.
        long onlineBuildStart = System.currentTimeMillis();
        try
        {
            LOG.info(utils.reportParametrsToString("onlineReport in " + context.getSubjectUUID(),
                    context.getParameters()));
            cachedReport.setData(
                    utils.generateReportData(storageService.getTemplate(templateCode), context.getParameters(),
                            context.getSubjectUUID(), springContext.getCurrentEmployee()));
            cachedReport.setParameters(context.getParameters());
            cachedReport.setSubjectUUID(context.getSubjectUUID());
        }
        finally
        {
            LOG.info("Done({}): Building onlineReport in {}",
                    System.currentTimeMillis() - onlineBuildStart, cachedReport.getSubjectUUID());
        }

        // The entry is put into the cache again after the build, so that the cached report under
        // this UUID carries the new data, parameters and subject before rendering.
        reportUUID = cachedReport.getUUID();
        cache.put(reportUUID, cachedReport);
        // Only REBUILD persists the report settings; SHOW leaves the stored settings as they were.
        if (process == ReportActionProcess.REBUILD)
            settingsStorage.save(context.getReportSettings());

        // Returns the pair (report UUID, rendered HTML).
        return Pair.create(reportUUID, saveReport(reportUUID));
    }

    @Override
    public String refreshReport(ReportActionContext context)
    {
        ReportActionProcess process = context.getProcess();
        String reportUUID = context.getReportUUID();
        ReportInstance instance = commonUtils.getByUUID(reportUUID);
        // A null result means the instance has no data yet, and callers must handle it.
        if (instance.getData() == null)
        {
            // отчет еще не построен
            return null;
        }
        // SHOW renders a throwaway in-memory build with the given parameters and leaves the stored
        // instance untouched.
        if (process == ReportActionProcess.SHOW)
        // параметры не сохраняются, отчет строится заново в памяти
            return refreshReportInMemory(reportUUID, context.getParameters());

        else if (process == ReportActionProcess.REBUILD)
        {
            // REBUILD regenerates the byte data from the template with the new parameters and the
            // instance's subject (null when it has none), then stores the table size, parameters
            // and bytes through the DAO.
            ReportInstance report = loader.get(reportUUID);
            ReportTemplate template = storageService.getTemplate(report.getTemplateCode());
            String subjectUUID = ((report instanceof IHasSubjectUUID) ? ((IHasSubjectUUID)report).getSubjectUUID() : null);
            ReportsUtils.ReportByteData data = utils.generateReportByteData(template, context.getParameters(), subjectUUID, springContext.getCurrentEmployee());
            report.setTableSize(data.tableSize);
            reportInstanceDao.update(report, context.getParameters(), data.bytes);
        }
        // After REBUILD this renders the updated data; for any other process it re-renders the
        // data already stored.
        return saveReport(reportUUID);
    }

    @Override
    public void saveParameters(ReportActionContext context)
    {
        String reportUUID = context.getReportUUID();
        IUUIDIdentifiable report = loader.get(reportUUID);
        // Online reports persist only their settings; stored instances persist their parameters;
        // any other object is ignored.
        if (report instanceof OnlineReport)
            settingsStorage.save(context.getReportSettings());
        else if (report instanceof ReportInstance)
        {
            ReportInstance reportInstance = (ReportInstance) report;
            // сохраняются копии параметров
            reportInstance.setParameters(Lists.newArrayList(
                    Lists.transform(context.getParameters(), new HasCloneIt.CloneIt<ReportParameter>())));
            reportInstanceDao.update(reportInstance);
        }
    }

    @Override
    public String saveReport(String reportUUID)
    {
        // The commons-io toString() decodes the bytes with the platform default charset.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        saveReport(reportUUID, "html", outputStream);
        return outputStream.toString();
    }

    @Override
    public void saveReport(String reportUUID, String format, OutputStream outputStream)
    {
        exportService.exportReport(reportUUID, format, outputStream);
    }

    private String refreshReportInMemory(String reportUUID, ArrayList<ReportParameter> parameters)
    {
        ReportInstance report = loader.get(reportUUID);
        String subjectUUID = ((report instanceof IHasSubjectUUID) ? ((IHasSubjectUUID) report).getSubjectUUID() : null);
        // The new context has no report UUID, so refreshOnlineReport always creates a fresh
        // OnlineReport. SHOW keeps it from saving any settings.
        ReportActionContext onlineContext = new ReportActionContext();
        onlineContext.setProcess(ReportActionProcess.SHOW);
        onlineContext.setParameters(parameters);
        onlineContext.setTemplateCode(report.getTemplateCode());
        onlineContext.setSubjectUUID(subjectUUID);
        Pair<String, String> online = refreshOnlineReport(onlineContext);
        // The temporary online report is dropped from the cache right away, so only the returned
        // HTML outlives this call.
        cache.remove(online.getLeft());
        return online.getRight();
    }
}
