/*
 * Builds Pentaho reports from stored report templates and delivers them as a ReportData table,
 * serialized bytes, in-memory mail attachments, stored temporary files or links. The raw template
 * bytes are read from file storage and parsed into a MasterReport. That report is then configured
 * with the template script, the current user and the parameter values. Its SQL data factory runs
 * the query, and the resulting table model is mapped into ReportData. Export methods compute
 * ReportData once, then, for each requested format, rebuild the definition with those values added
 * as parameters and render it through the formats registry. Parameter lists come from the script's
 * getParameters function, with caller-supplied values overlaid by parameter code.
 */
package ru.weldalix.reports.server.spi;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.activation.DataSource;
import javax.inject.Inject;
import javax.inject.Named;
import javax.mail.util.ByteArrayDataSource;
import javax.swing.table.TableModel;

import org.apache.commons.io.IOUtils;
import org.hibernate.SessionFactory;
import org.pentaho.reporting.engine.classic.core.ClassicEngineBoot;
import org.pentaho.reporting.engine.classic.core.CompoundDataFactory;
import org.pentaho.reporting.engine.classic.core.DataRow;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.parameters.DefaultParameterDefinition;
import org.pentaho.reporting.engine.classic.core.parameters.PlainParameter;
import org.pentaho.reporting.libraries.resourceloader.Resource;
import org.pentaho.reporting.libraries.resourceloader.ResourceException;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.DateUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.filestorage.spi.RestartableContent;
import ru.weldalix.core.server.filestorage.spi.RestartableContentFactory;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.api.WebApi;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactoryImpl;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.format.ReportFormatsRegistry;
import ru.weldalix.reports.server.objects.HasReportValues;
import ru.weldalix.reports.server.objects.ReportData;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDataSerializer;
import ru.weldalix.reports.server.objects.ReportValue;
import ru.weldalix.reports.server.parameters.ParameterDefinitionsUtils;
import ru.weldalix.reports.server.script.ClosureFunction;
import ru.weldalix.reports.server.script.ReportParameterHelper;
import ru.weldalix.reports.server.script.ReportParameterWrapper;
import ru.weldalix.reports.server.script.TableModelWrapper;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Spring bean whose collaborators are field-injected; apart from the logger and the format set it
 * keeps no state, so calls share only the injected services.
 */
@Component
public class ReportsUtils
{
    /**
     * Pairs the UTF-8 bytes of a serialized report table with the table's cell count.
     */
    public static class ReportByteData
    {
        public ReportByteData(byte[] bytes, long tableSize)
        {
            this.bytes = bytes;
            this.tableSize = tableSize;
        }

        public byte[] bytes;
        /**
         * Number of cells (columns times rows), not the length of bytes.
         */
        public long tableSize;
    }

    /**
     * Guava function that mutates each parameter in place, replacing its value when the map has an
     * entry for its code; parameters with no entry keep the value produced by the script.
     */
    private static class SetParamValuesFunction implements Function<ReportParameter, ReportParameter>
    {
        private Map<String, Object> parametersValues;

        public SetParamValuesFunction(Map<String, Object> parametersValues)
        {
            this.parametersValues = parametersValues;
        }

        @Override
        public ReportParameter apply(ReportParameter input)
        {
            // containsKey is used instead of a null check on get, so a key explicitly mapped to
            // null clears the parameter's value.
            if (parametersValues.containsKey(input.getCode()))
                input.setValue(parametersValues.get(input.getCode()));
            return input;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(ReportsUtils.class);
    @Inject
    private CommonUtils commonUtils;
    @Inject
    private FileContentStorage fileContentStorage;
    @Inject
    private MappingService mappingService;
    @Inject
    private MessageFacade messages;
    @Inject
    private ReportInstanceDataSerializer serializer;
    @Inject
    private ParameterDefinitionsUtils parameterUtils;
    @Inject
    private ReportsDtObjectUtils dtObjectUtils;
    @Inject
    private ReportsStorageUtils storageUtils;
    @Inject
    private DateUtils dateUtils;
    @Inject
    private ScriptService scriptService;
    @Inject
    private SpringContext springContext;
    @Inject
    private ReportFormatsRegistry formatsRegistry;
    @Inject
    private ReportsStorageService storageService;
    @Inject
    private ReportsService reportService;
    @Inject
    private WebApi webApi;

    @Inject
    private MetainfoUtils metainfoUtils;

    /**
     * Used only to save exported File entities through the session bound to the current context.
     */
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    private FileUtils fileUtils;

    /**
     * Same service type as fileContentStorage; this field writes exported content, while the other
     * reads template files.
     */
    @Inject
    private FileContentStorage storage;

    /**
     * Wraps rendered output bytes into restartable content for storage.
     */
    @Inject
    private RestartableContentFactory factory;

    @Inject
    private ConfigurationProperties configurationProperties;

    /**
     * Format names accepted by both export methods, matched case-sensitively; one unknown name
     * rejects the whole request before the template is loaded.
     */
    private static final Set<String> AVAILABLE_REPORT_TYPES = ImmutableSet.of("pdf", "xls", "csv", "htmlZip",
            "xlsx");

    /**
     * Adds a trailing slash to the base URL only when it is missing, so exactly one separator
     * precedes "operator"; every "$" in the UUID becomes ":", e.g. "report$42" ends the link as
     * "operator/#report:42".
     */
    public String createReportCardLink(String reportUUID)
    {
        /*Достаем из настроек адрес системы*/
        String baseUrl = configurationProperties.getBaseUrl();
        baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return new StringBuilder(baseUrl).append("operator").append("/#").append(reportUUID.replace("$", ":")).toString();
    }

    /**
     * Возвращает объект, в котором данные отчета сериализованы в строку, упакованы в массив байтов и приведены к кодировке UTF-8.
     * Также возвращается количество ячеек в таблице.
     */
    public ReportByteData generateReportByteData(ReportTemplate template, ArrayList<ReportParameter> parameters,
            String subjectUUID, Employee currentUser)
    {
        ReportData reportTable = generateReportData(template, parameters, subjectUUID, currentUser);
        storageUtils.beforeSerialize(reportTable);
        String serialized = serializer.serialize(reportTable);
        // Both factors are widened to long before multiplying, so 50,000 rows by 50,000 columns
        // gives 2,500,000,000 instead of overflowing int.
        long cells = (long) reportTable.getColumns().size() * (long) reportTable.getRows().size();
        return new ReportByteData(serialized.getBytes(Charsets.UTF_8), cells);
    }

    /**
     * Parses the stored template (no saved bytes), runs its SQL query as the current user and maps
     * the table model into ReportData; transform's return value replaces the empty instance.
     */
    @Transactional
    public ReportData generateReportData(ReportTemplate template, ArrayList<ReportParameter> parameters,
            String subjectUUID, Employee currentUser)
    {
        MasterReport masterReport = getReportDefinition(template, parameters, subjectUUID, currentUser, null);
        TableModel table = getReportTable(masterReport, currentUser);
        ReportData reportData = new ReportData();
        reportData = mappingService.transform(table, reportData);

        return reportData;
    }

    /**
     * Returns true only when the script defines getSettings and its map holds a Boolean under
     * "possibleToSend"; a null script, a missing key or a non-Boolean value all give false.
     */
    public Boolean getPossibleToSend(Script script)
    {
        if (null != script && scriptService.hasMethod(script, "getSettings"))
        {
            Map<String, Object> settings = getSettings(script);
            Object possibleToSend = settings.get("possibleToSend");

            if (possibleToSend instanceof Boolean)
            {
                return (Boolean) possibleToSend;
            }
        }
        return false;
    }

    /**
     * Resolves the report instance by UUID, loads its template by code and swaps UUIDs to objects
     * before reading the script, then applies the script-based check.
     */
    public Boolean getPossibleToSend(String reportUUID)
    {
        ReportInstance instance = (ReportInstance) commonUtils.getByUUID(reportUUID);
        ReportTemplate template = storageService.getTemplate(instance.getTemplateCode());
        storageUtils.swapUuidToDtObject(template);
        Script script = template.getScript();
        return getPossibleToSend(script);
    }

    /**
     * Returns one in-memory DataSource per format, keyed by format name, with the MIME type taken
     * from that format's file extension.
     */
    public Map<String, DataSource> getReportDataSources(String templateCode, String subjectUUID,
            Map<String, Object> parametersValues, List<String> formats)
    {
        // containsAll passes for an empty list, so no formats still generates the data and returns
        // an empty map.
        if (!AVAILABLE_REPORT_TYPES.containsAll(formats))
            throw new FxException("IncorrectReportFormats", true);

        Employee currentUser = springContext.getCurrentEmployee();
        ReportTemplate template = storageService.getTemplate(templateCode);
        storageUtils.swapUuidToDtObject(template);

        Script script = template.getScript();

        SetParamValuesFunction setParamValuesFunction = new SetParamValuesFunction(parametersValues);

        // Collections2.transform is a lazy view; copying it into a list applies the overlay once
        // to each parameter the script produced.
        ArrayList<ReportParameter> parameters = Lists.newArrayList(
                Collections2.transform(getReportParameters(script), setParamValuesFunction));

        // The data is generated once and shared by every format rendered below.
        ReportData reportData = generateReportData(template, parameters, subjectUUID, currentUser);

        Map<String, DataSource> sources = Maps.newHashMap();
        for (String format : formats)
        {
            String mimeType = MimeTypeRegistry.getMimeTypeByFileExtension(
                    formatsRegistry.getFileNameExtension(format));
            // A fresh definition is built per format with the precomputed report values added as
            // parameters.
            MasterReport masterReport = getReportDefinition(template, parameters, reportData, subjectUUID, currentUser,
                    null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            formatsRegistry.processReport("", format, masterReport, outputStream, currentUser);

            // A repeated format is rendered again, and its later output replaces the earlier entry
            // in the map.
            sources.put(format, new ByteArrayDataSource(outputStream.toByteArray(), mimeType));
        }
        return sources;
    }

    /**
     * Sets engine configuration and starts the engine before each parse; a ResourceManager with
     * default loaders then reads the bytes directly as a MasterReport.
     */
    @Transactional
    public MasterReport getReportDefinition(byte[] rawTemplate) throws ResourceException
    {
        ensureReportEngineStarted();
        ResourceManager rm = new ResourceManager();
        rm.registerDefaults();
        final Resource res = rm.createDirectly(rawTemplate, MasterReport.class);
        return (MasterReport) res.getResource();
    }

    /**
     * Builds the configured definition, then exposes each value of the container as an
     * Object-typed plain parameter whose default is that value; the cast requires a
     * DefaultParameterDefinition.
     */
    @Transactional
    public MasterReport getReportDefinition(ReportTemplate template, ArrayList<ReportParameter> parameters,
            HasReportValues valuesContainer, String subjectUUID, Employee currentUser, byte[] savedTemplate)
    {
        MasterReport masterReport = getReportDefinition(template, parameters, subjectUUID, currentUser, savedTemplate);
        DefaultParameterDefinition parameterDefinition = (DefaultParameterDefinition) masterReport
                .getParameterDefinition();
        for (ReportValue reportValue : valuesContainer.getReportValues())
        {
            PlainParameter paramDef = new PlainParameter(reportValue.getCode(), Object.class);
            paramDef.setDefaultValue(reportValue.getValue());
            parameterDefinition.addParameterDefinition(paramDef);
        }
        return masterReport;
    }

    /**
     * Uses savedTemplate when given, otherwise loads the template file; parse failures are
     * rethrown wrapped in FxException.
     */
    @Transactional
    public MasterReport getReportDefinition(ReportTemplate template, ArrayList<ReportParameter> parameters,
            String subjectUUID, Employee currentUser, byte[] savedTemplate)
    {
        try
        {
            // Passing savedTemplate skips the file-storage lookup entirely.
            byte[] rawTemplate = savedTemplate != null ? savedTemplate : getTemplateRaw(template);
            MasterReport masterReport = getReportDefinition(rawTemplate);
            configureMasterReport(template, masterReport, parameters, subjectUUID, currentUser);
            return masterReport;
        }
        catch (ResourceException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Like getReportDataSources, but each rendered output is persisted as a temporary File and the
     * map holds format to file UUID.
     */
    public Map<String, String> getReportExportedFileUuid(String templateCode, String reportTitle,
            String subjectUUID, Map<String, Object> parametersValues, List<String> formats)
    {
        if (!AVAILABLE_REPORT_TYPES.containsAll(formats))
            throw new FxException("IncorrectReportFormats", true);

        Employee currentUser = springContext.getCurrentEmployee();
        ReportTemplate template = storageService.getTemplate(templateCode);
        storageUtils.swapUuidToDtObject(template);

        Script script = template.getScript();

        SetParamValuesFunction setParamValuesFunction = new SetParamValuesFunction(parametersValues);

        ArrayList<ReportParameter> parameters = Lists.newArrayList(
                Collections2.transform(getReportParameters(script), setParamValuesFunction));

        ReportData reportData = generateReportData(template, parameters, subjectUUID, currentUser);
        // The client time zone is read once and used both for rendering and for naming every file.
        TimeZone timeZone = dateUtils.getClientTimeZone();

        Map<String, String> sources = Maps.newHashMap();
        for (String format : formats)
        {
            File file = new File();

            MasterReport masterReport = getReportDefinition(template, parameters, reportData, subjectUUID, currentUser,
                    null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            formatsRegistry.processReport("", format, masterReport, outputStream, currentUser, timeZone);

            // Without a title, the template code followed by "_" is the base name; fileUtils then
            // derives the final name from it, the time zone and the format.
            file.setTitle(fileUtils.getFileNameWithTimeZoneDiff(reportTitle != null ? reportTitle :
                    template.getCode() + "_", timeZone, format));

            file.setFileSize(outputStream.size());
            file.setCompressed(true);
            file.setImgFromRTF(false);
            // The content is read from a copy of the rendered bytes.
            RestartableContent restartableContent = factory.createRestartableContent(
                    new ByteArrayInputStream(outputStream.toByteArray()));

            String mimeType = MimeTypeRegistry.getMimeTypeByFileExtension(
                    formatsRegistry.getFileNameExtension(format));
            // The file is marked temporary with its MIME type, then saved in the current session
            // before its content is stored and its UUID read.
            fileUtils.setFileTemporary(file, null, mimeType, false);
            sessionFactory.getCurrentSession().saveOrUpdate(file);
            storage.setContent(file, restartableContent);
            sources.put(format, file.getUUID());
        }

        return sources;
    }

    /**
     * Passes a null title, so the template's localized title is used.
     */
    public String getReportLink(String templateCode, String subjectUUID, Map<String, Object> parametersValues)
    {
        return getReportLink(templateCode, null, subjectUUID, parametersValues);
    }

    /**
     * Does not generate data; registers a report through ReportsService with the template code,
     * title, overlaid parameters and subject, and returns a link to it.
     */
    public String getReportLink(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues)
    {
        ReportTemplate template = storageService.getTemplate(templateCode);
        storageUtils.swapUuidToDtObject(template);

        Script script = template.getScript();

        SetParamValuesFunction setParamValuesFunction = new SetParamValuesFunction(parametersValues);

        ArrayList<ReportParameter> parameters = Lists.newArrayList(
                Collections2.transform(getReportParameters(script), setParamValuesFunction));

        String title = reportTitle != null ? reportTitle :
                metainfoUtils.getLocalizedValue(template.getTitle());

        MapProperties reportProps = new MapProperties();
        reportProps.setProperty("templateCode", templateCode);
        reportProps.setProperty("title", title);
        reportProps.setProperty("parameters", parameters);
        reportProps.setProperty("subjectUUID", subjectUUID);
        // replace on a char changes every "$", e.g. "report$7" becomes "report:7", giving base URL
        // + "#report:7".
        String reportUuid = reportService.addReport(reportProps).replace('$', ':');
        return webApi.getBaseUrl() + "#" + reportUuid;
    }

    /**
     * Calls the script with null subject and user bindings.
     */
    public ArrayList<ReportParameter> getReportParameters(Script script)
    {
        return getReportParameters(script, null, null);
    }

    /**
     * Runs the script's getParameters with "user" and "subject" bound (either may be null); a null
     * script or one without that function yields an empty mutable list.
     */
    public ArrayList<ReportParameter> getReportParameters(Script script, IUUIDIdentifiable subject,
            IUUIDIdentifiable user)
    {
        ArrayList<ReportParameter> parameters = Lists.newArrayList();

        if (null != script && scriptService.hasMethod(script, "getParameters"))
        {
            Map<String, Object> initialBindings = new HashMap<String, Object>();
            initialBindings.put("user", user);
            initialBindings.put("subject", subject);
            // Unchecked cast: the script must return a collection of ReportParameterWrapper.
            Collection<ReportParameterWrapper> parametersWrap = (Collection<ReportParameterWrapper>) scriptService
                    .executeFunction(script, "getParameters", null, initialBindings);
            // Each wrapper is unwrapped, null results are dropped before the date time-zone
            // function sees them, and the rest are collected into a new list.
            parameters = Lists
                    .newArrayList(FunctionalIterables.make(parametersWrap)
                            .transform(ReportParameterHelper.UNWRAPPER_FUNCTION)
                            .filter((Predicate) new CollectionUtils.NotNullPredicate())
                            .transform(ReportParameterHelper.DATE_TIMEZONE_CUTOFF_FUNCTION)
                            .toList());
        }
        return parameters;
    }

    /**
     * Finds the SQL data factory for the report's query, sets the user on it and runs the query
     * with the report's current parameter values.
     */
    @Transactional
    public TableModelWrapper getReportTable(MasterReport report, Employee currentUser)
    {
        try
        {
            SQLReportDataFactoryImpl dataFactory = getSQLDataFactory(report);
            dataFactory.setUserUUID(currentUser);
            return dataFactory.queryData(report.getQuery(), getParamaterValues(report));
        }
        catch (ReportProcessingException e)
        {
            // Processing errors are logged with their stack trace and rethrown with a localized
            // message.
            LOG.error(e.getMessage(), e);
            throw new FxException(messages.getMessage("reports.generationReportError"), e);
        }
    }

    /**
     * Returns the script's settings map, or a new empty map when the script is null or lacks
     * getSettings.
     */
    public Map<String, Object> getSettings(Script script)
    {
        if (null != script && scriptService.hasMethod(script, "getSettings"))
        {
            return (Map<String, Object>) scriptService.executeFunction(script, "getSettings");
        }
        return Maps.newHashMap();
    }

    /**
     * Requires the report's data factory to be a CompoundDataFactory whose factory for the
     * report's query is a SQLReportDataFactoryImpl; any other type fails with ClassCastException.
     */
    @Transactional
    public SQLReportDataFactoryImpl getSQLDataFactory(MasterReport report)
    {
        CompoundDataFactory dataFactory = (CompoundDataFactory) report.getDataFactory();
        return (SQLReportDataFactoryImpl) dataFactory.getDataFactoryForQuery(report.getQuery());
    }

    /**
     * Asserts that the template names a file, resolves the File entity, reads its whole content
     * and closes the stream; I/O errors are rethrown wrapped in FxException.
     */
    public byte[] getTemplateRaw(ReportTemplate template)
    {
        try
        {
            String fileUuid = template.getFileUuid();
            ru.weldalix.core.shared.utils.CommonUtils.assertNotNull(fileUuid, "Report file uuid");
            File fileImpl = (File) commonUtils.getByUUID(fileUuid);
            try (InputStream content = fileContentStorage.getContent(fileImpl))
            {
                return IOUtils.toByteArray(content);
            }
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    /**Метод для формирования информации о параметрах отчета в строку
     */
    public String reportParametrsToString(String reporotUUID, ArrayList<ReportParameter> parameters)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Report " + reporotUUID + " building with parameters: ");

        // Each parameter adds "code = value " to one log line, with the trailing space as
        // separator.
        for (ReportParameter rp : parameters)
        {
            Object value = rp.getValue();
            Collection<?> parametersCollection;
            // A non-empty collection is expanded into one pair per element, e.g. code "org" with
            // two objects gives "org = uuid1 org = uuid2 "; an empty collection falls to the else
            // branch and is printed via its toString.
            if (value instanceof Collection && (parametersCollection = (Collection<?>) value).size() > 0)
            {
                for (Object param : parametersCollection)
                {
                    // SimpleDtObject elements are shown by UUID, and other elements as they are.
                    value = param instanceof SimpleDtObject ? ((SimpleDtObject) param).getUUID() : param;
                    sb.append(rp.getCode() + " = " + value + " ");
                }
            }
            else
            {
                sb.append(rp.getCode() + " = " + value + " ");
            }
        }
        return sb.toString();
    }

    /**
     * Copies the template's script info onto its script, hands the script and user to the SQL
     * factory, then configures the report parameters for the subject and user.
     */
    private MasterReport configureMasterReport(ReportTemplate template, MasterReport masterReport,
            ArrayList<ReportParameter> parameters, String subjectUUID, Employee currentUser)
    {
        SQLReportDataFactoryImpl sqlFactory = getSQLDataFactory(masterReport);
        Script script = template.getScript();
        if (script != null)
            script.setInfo(template.getScriptInfo());

        sqlFactory.setScript(script);
        sqlFactory.setUserUUID(currentUser);
        parameterUtils.configureParameters(masterReport, dtObjectUtils.copyAndSwapUuidToDtObject(parameters),
                subjectUUID, currentUser);
        // Closure functions returned by the script's getFunctions are appended to the report's
        // expressions, making them available during rendering.
        if (null != script && scriptService.hasMethod(script, "getFunctions"))
        {
            Collection<ClosureFunction> functions = (Collection<ClosureFunction>) scriptService
                    .executeFunction(script, "getFunctions");
            masterReport.getExpressions().addAll(functions);
        }
        return masterReport;
    }

    private void ensureReportEngineStarted()
    {
        // Tells the engine that no printer is available, and sets this on every call before start.
        ClassicEngineBoot.getInstance().getEditableConfig()
                .setConfigProperty("org.pentaho.reporting.engine.classic.core.NoPrinterAvailable", "true");
        ClassicEngineBoot.getInstance().start();
    }

    /**
     * The report's current parameter values as a DataRow, used as the query's arguments.
     */
    private DataRow getParamaterValues(MasterReport report)
    {
        return report.getParameterValues();
    }
}
