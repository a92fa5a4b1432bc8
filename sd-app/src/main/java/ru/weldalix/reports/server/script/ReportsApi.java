/*
 * Gives scripts access, under the code "reports", to generating, exporting and mailing reports and
 * to inspecting report templates. Report data, export and links are delegated to ReportsUtils, and
 * templates come from ReportsStorageService. Mailing combines a link and an exported file before
 * handing off to SendReportPerformer. Single-format and single-address methods wrap their argument
 * in a one-element list, call the list variant and, where a map comes back, pick the result out by
 * key. It also creates Pentaho report functions from Groovy closures and hands out empty table
 * models for script data.
 */
package ru.weldalix.reports.server.script;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import groovy.lang.Closure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.activation.DataSource;
import javax.inject.Inject;
import javax.swing.table.DefaultTableModel;

import org.pentaho.reporting.engine.classic.core.function.AbstractFunction;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.DateUtils;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.SendReportPerformer;
import ru.weldalix.reports.server.spi.ReportsUtils;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Реализация {@link IReportsApi}.
 */
@Component
public class ReportsApi implements IReportsApi
{
    @Inject
    private ReportsUtils reportUtils;
    @Inject
    private DateUtils dateUtils;
    @Inject
    private SendReportPerformer sendReportPerformer;
    @Inject
    private ReportsStorageService storageService;
    @Inject
    private MetainfoUtils metainfoUtils;

    @Override
    public String code()
    {
        return "reports";
    }

    @Override
    public void createAndSendExportedReport(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, String format, ArrayList<String> emails)
    {
        final TimeZone timeZone = dateUtils.getClientTimeZone();
        // The link and the exported file are built from the same arguments, so the mail points to
        // the same report it carries.
        final String reportCardLink = getReportLink(templateCode, reportTitle, subjectUUID, parametersValues);
        final String fileUuid = getReportExportedFileUuid(templateCode, reportTitle, subjectUUID, parametersValues, format);
        // часть ссылки на карточку отчета после '#'
        final String subjectType = reportCardLink.substring(reportCardLink.lastIndexOf('#') + 1);
        // subjectType is the text after the last '#' in the link, e.g. a link ending in #abc gives
        // abc; a link without '#' gives the whole link, since lastIndexOf returns -1 and -1 + 1 is
        // 0.
        sendReportPerformer.sendEmail(fileUuid, reportCardLink, reportTitle, subjectType, emails, timeZone, false);
    }

    @Override
    public void createAndSendExportedReport(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, String format, String email)
    {
        // One address becomes a one-element list, so both overloads share the same mailing path.
        createAndSendExportedReport(templateCode, reportTitle, subjectUUID, parametersValues, format,
                Lists.newArrayList(email));
    }

    @Override
    public DataSource getReportDataSource(String templateCode, String subjectUUID, Map<String, Object> parametersValues, String format)
    {
        // Builds the data source map for one format and takes its entry; the result is null if
        // ReportsUtils leaves that key out.
        return getReportDataSources(templateCode, subjectUUID, parametersValues, Lists.newArrayList(format)).get(format);
    }

    @Override
    public Map<String, DataSource> getReportDataSources(String templateCode, String subjectUUID, Map<String, Object> parametersValues, List<String> formats)
    {
        return reportUtils.getReportDataSources(templateCode, subjectUUID, parametersValues, formats);
    }

    @Override
    public Map<String, String> getReportExportedFilesUuid(String templateCode, String subjectUUID,
            Map<String, Object> parametersValues, List<String> formats)
    {
        // This variant passes a null title on to ReportsUtils.
        return getReportExportedFilesUuid(templateCode, null, subjectUUID, parametersValues, formats);
    }

    @Override
    public Map<String, String> getReportExportedFilesUuid(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, List<String> formats)
    {
        return reportUtils.getReportExportedFileUuid(templateCode, reportTitle, subjectUUID, parametersValues, formats);
    }

    @Override
    public String getReportExportedFileUuid(String templateCode, String subjectUUID, Map<String, Object> parametersValues, String format)
    {
        // This overload also passes a null title, like the list variant without a title.
        return getReportExportedFilesUuid(templateCode, null, subjectUUID, parametersValues,
                Lists.newArrayList(format)).get(format);
    }

    @Override
    public String getReportExportedFileUuid(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, String format)
    {
        return getReportExportedFilesUuid(templateCode, reportTitle, subjectUUID, parametersValues, Lists.newArrayList(format)).get(format);
    }

    @Override
    public String getReportLink(String templateCode, String subjectUUID, Map<String, Object> parametersValues)
    {
        return reportUtils.getReportLink(templateCode, subjectUUID, parametersValues);
    }

    @Override
    public String getReportLink(String templateCode, String reportTitle, String subjectUUID, Map<String, Object> parametersValues)
    {
        return reportUtils.getReportLink(templateCode, reportTitle, subjectUUID, parametersValues);
    }

    @Override
    public String getTemplateTitle(String templateCode)
    {
        // Returns null when the code matches no template; otherwise the title is localized through
        // MetainfoUtils.
        ReportTemplate template = storageService.getTemplate(templateCode);
        if (null != template)
        {
            return metainfoUtils.getLocalizedValue(template.getTitle());
        }
        return null;
    }

    @Override
    public AbstractFunction groupFunction(String name, Object closure)
    {
        // Anything that is not a Groovy Closure yields null rather than an error. A GROUP function
        // resets its collected rows at each group start, so the closure sees only the current
        // group's rows.
        if (closure instanceof Closure)
        {
            return new ClosureFunction(name, (Closure<Object>)closure, ClosureFunctionType.GROUP);
        }
        return null;
    }

    @Override
    public boolean hasParameter(String templateCode, String parameterCode)
    {
        ReportTemplate template = storageService.getTemplate(templateCode);
        if (null == template)
        {
            return false;
        }
        // The transform is a lazy view, so codes are extracted during contains without building a
        // copy.
        Collection<String> paramCodes = Collections2.transform(template.getParameters(), HasCode.CODE_EXTRACTOR);
        return paramCodes.contains(parameterCode);
    }

    @Override
    public boolean hasParameters(String templateCode, List<String> parameterCodes)
    {
        ReportTemplate template = storageService.getTemplate(templateCode);
        if (null == template)
        {
            return false;
        }
        Collection<String> paramCodes = Collections2.transform(template.getParameters(), HasCode.CODE_EXTRACTOR);
        // An empty list of codes gives true for any existing template; a missing template gives
        // false.
        return paramCodes.containsAll(parameterCodes);
    }

    @Override
    public ITableModelWrapper table()
    {
        // Each call gets a new empty table model, so scripts never share table state.
        return new TableModelWrapper(new DefaultTableModel());
    }

    @Override
    public AbstractFunction totalFunction(String name, Object closure)
    {
        // A TOTAL function never resets on group start, so the closure receives every row since
        // the report was initialized.
        if (closure instanceof Closure)
        {
            return new ClosureFunction(name, (Closure<Object>)closure, ClosureFunctionType.TOTAL);
        }
        return null;
    }
}
