/*
 * Renders a report into a requested format and writes the bytes to a stream. A plain report is
 * rendered on every call. A ReportInstance goes through a cache of gzipped output keyed by UUID,
 * format and client time zone. On a miss it is rendered while holding semaphore permits equal to
 * its table's cell count, which caps the total size of tables rendered at once. Rendering maps the
 * report to a table model, copies and time-shifts its parameters, swaps image values for encoded
 * bytes for pdf, builds the report definition and hands it to the formats registry.
 */
package ru.weldalix.reports.server.spi;

import com.google.common.collect.Lists;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.infinispan.CacheImpl;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.DateUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactoryImpl;
import ru.weldalix.reports.server.ReportsConfiguration;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.exceptions.MaxReportMemoryExceededException;
import ru.weldalix.reports.server.format.ReportFormatsRegistry;
import ru.weldalix.reports.server.objects.ReportImageValue;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.server.objects.ReportValue;
import ru.weldalix.reports.server.script.TableModelWrapper;
import ru.weldalix.reports.shared.IHasSubjectUUID;
import ru.weldalix.reports.shared.Report;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Сервис экспорта отчета в разных форматах
 */
@Component
public class ReportExportServiceImpl implements ReportExportService
{
    /**
     * Two keys match only when uuid, format and time zone id are all equal, nulls included, so the
     * same instance exported in another format or for another zone is rendered and cached
     * separately.
     */
    public static class ReportCacheKey implements Serializable
    {
        private static final long serialVersionUID = -5139340981705283858L;

        String uuid;
        String format;
        String timeZoneId;

        public ReportCacheKey()
        {
            super();
        }

        public ReportCacheKey(String uuid, String format, String timeZoneId)
        {
            super();
            this.uuid = uuid;
            this.format = format;
            this.timeZoneId = timeZoneId;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ReportCacheKey other = (ReportCacheKey)obj;
            return ObjectUtils.equals(uuid, other.uuid) && ObjectUtils.equals(format, other.format) &&
                   ObjectUtils.equals(timeZoneId, other.timeZoneId);
        }

        @Override
        public int hashCode()
        {
            // Hashes the same three fields that equals compares, so equal keys give equal hashes.
            return ObjectUtils.hashCode(format, timeZoneId, uuid);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(ReportExportServiceImpl.class);

    @Inject
    private ReportsUtils utils;

    @Inject
    private MappingService mappingService;

    @Inject
    private IPrefixObjectLoaderService loader;

    @Inject
    private ReportsStorageService storageService;

    @Inject
    private ReportFormatsRegistry formatsRegistry;

    /**
     * Holds gzipped export bytes under ReportCacheKey; getFromCache reads the values back as
     * byte[].
     */
    @Inject
    @Named("reportsCache")
    private CacheImpl<Object, Object> cache;

    @Inject
    private ReportDateUtils reportDateUtils;

    @Inject
    private DateUtils dateUtils;
    
    @Inject
    private SpringContext springContext;

    @Inject
    private ReportInstanceDao dao;

    @Inject
    private ReportsConfiguration configuration;

    /**
     * Permits stand for table cells: the pool is sized to the configured maximum table size at
     * startup, and each export holds as many permits as its table has cells.
     */
    private Semaphore semaphore;

    @Override
    public void exportReport(String reportUUID, String format, OutputStream outputStream)
    {
        Report report = loader.get(reportUUID);
        
        // Only report instances are cached and throttled; any other report is rendered straight
        // into the caller's stream.
        if (report instanceof ReportInstance)
        {
            ReportInstance instance = (ReportInstance)report;
            
            try
            {
                exportReportWithCache(instance, format, outputStream);
            }
            catch (MaxReportMemoryExceededException e) 
            {
                // An over-limit table writes nothing to the stream; the failure is persisted on
                // the instance as a message code and the call returns normally.
                instance.setErrorMessageCode("reports.maxMemoryExceededError");
                dao.update(instance);
            }
            catch (IOException | InterruptedException e)
            {
                throw new FxException(e);
            }
        }
        else
            exportReportPlain(report, format, outputStream); 
    }

    @PostConstruct
    protected void setSemaphore()
    {
        // getWeight rejects any table above this same maximum, so one export never asks for more
        // permits than the pool was created with.
        semaphore = new Semaphore(configuration.getMaxTableSize().intValue());

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Max table size - " + configuration.getMaxTableSize()); // $NON-NLS-1$
        }
    }
    
    /**
     * Для pdf убираем из значений отчета изображения и добавляем вместо них их байты
     */
    private void convertReportImageValues(TableModelWrapper table, String format)
    {
        // Only pdf output, compared case-insensitively, gets the swap; a null table is left alone.
        if (!"pdf".equalsIgnoreCase(format) || table == null) {
            return;
        }
        
        // Replacements are gathered here and added only after the loop, so the list changes only
        // through the iterator while it is being walked.
        Map<String, Object> changedReportValues = new HashMap<String, Object>();
        List<ReportValue> newReportValues = table.getReportValues();
        ListIterator<ReportValue> iter = newReportValues.listIterator();
        
        while(iter.hasNext())
        {
            Object value = iter.next();

            if (value instanceof ReportImageValue)
            {
                // If two images share a code, the later one's bytes overwrite the earlier in the
                // map, so one value per code survives.
                byte[] bytes = getBufferedImageBytes(((ReportImageValue)value).getImage());
                String code = ((ReportImageValue)value).getCode();
                changedReportValues.put(code, bytes);
                // The image value is removed even when its bytes come back null and nothing
                // replaces it.
                iter.remove();
            }
        }
        
        for (Map.Entry<String, Object> entry : changedReportValues.entrySet())
        {
            String code = entry.getKey();
            Object value = entry.getValue();
            
            // Null bytes from a failed image write and blank or whitespace-only codes are dropped
            // here.
            if (!StringUtilities.isEmptyTrim(code) && value != null)
            {
                table.addValue(code, value);
            }
        }
    }

    private void exportReportPlain(Report report, String format, OutputStream outputStream)
    {
        Employee currentUser = springContext.getCurrentEmployee();
        ReportTemplate template = storageService.getTemplate(report.getTemplateCode());
        
        byte[] savedTemplate = null;
        
        if(report instanceof ReportInstance)
        {
            ReportInstance reportInstance = (ReportInstance)report;
            
            // An instance keeps a snapshot of the template bytes from its first export, so later
            // edits to the stored template do not change how it renders.
            if((savedTemplate = reportInstance.getTemplate()) == null)
            {
                // The serialized parameters are set aside across the DAO update, then restored and
                // deserialized again, so the parameters used below come from the same serialized
                // form as before the update.
                String oldParameterSerialized = reportInstance.getParametersSerialized();
                savedTemplate = utils.getTemplateRaw(template);
                reportInstance.saveTemplate(savedTemplate);
                dao.update(reportInstance);
                reportInstance.setParametersSerialized(oldParameterSerialized);
                dao.deserializeParameters(reportInstance);
            }
        }
        
        StopWatch sw = new StopWatch("exportReport");
        sw.start("transform table");
        TableModelWrapper table = getTableModel(report);
        sw.stop();
        
        // Instances show the time they were created; any other report shows the moment of this
        // export.
        Date creationDate = report instanceof ReportInstance ? ((ReportInstance)report).getCreationDate() : new Date();
        table.getReportValues().add(new ReportValue("reportCreationDate", creationDate));
        
        // Stays null for reports that do not carry a subject UUID.
        String subjectUUID = report instanceof IHasSubjectUUID ? ((IHasSubjectUUID)report).getSubjectUUID() : null;

        // параметры копируются, так как следующий ниже метод преобразует временные зоны
        ArrayList<ReportParameter> parameters = Lists.newArrayList();

        for (ReportParameter parameter : report.getParameters())
        {
            parameters.add(parameter.cloneIt());
        }

        reportDateUtils.convertDateParametersToTimeZone(parameters);

        // Runs after reportCreationDate is added and before the definition is built, so the
        // definition sees byte values instead of images.
        convertReportImageValues(table, format);
        
        MasterReport reportDefinition = utils.getReportDefinition(
                template, parameters, table,
                subjectUUID, currentUser, savedTemplate);
        
        // The definition's SQL data factory is given the same table that was passed to
        // getReportDefinition.
        SQLReportDataFactoryImpl dataFactory = utils.getSQLDataFactory(reportDefinition);
        dataFactory.setTableModel(table);

        sw.start("process");
        // The registry writes the rendered output into outputStream; the stopwatch timings are
        // logged only at debug level.
        formatsRegistry.processReport(report.getUUID(), format, reportDefinition, outputStream, currentUser);
        sw.stop();
        
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint()); // $NON-NLS-1$
        }
    }

    private void exportReportWithCache(ReportInstance report, String format, OutputStream os) throws IOException,
            InterruptedException
    {
        // The zone id comes from the same DateUtils used to shift date parameters, so outputs made
        // for different zones never share a cache entry.
        ReportCacheKey key = new ReportCacheKey(report.getUUID(), format, dateUtils.getClientTimeZone().getID());

        // try get from cache
        byte[] result = getFromCache(key);

        if (result != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Report " + report.getUUID() + " export from cache"); // $NON-NLS-1$ //$NON-NLS-2$
            }
        }

        if (result == null)
        {
            // generate with semaphore
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Rendering goes to memory first so the full result can be both cached and written.
            exportReportWithSemaphore(report, format, bos);
            bos.flush();
            result = bos.toByteArray();
            // Only the cached copy is gzipped; result stays uncompressed for the write below.
            putToCache(key, result); // put to cache
        }

        os.write(result); // copy results
    }

    private void exportReportWithSemaphore(ReportInstance report, String format, OutputStream outputStream)
            throws InterruptedException
    {
        // getWeight may throw before any permit is taken, so nothing needs releasing on that path;
        // acquire then blocks until that many permits are free.
        int weigth = getWeight(report);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Report " + report.getUUID() + " acquire " + weigth + " table size " + report.getTableSize()); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // acquire semaphore
        semaphore.acquire(weigth);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Report " + report.getUUID() + " start generate " + format); // $NON-NLS-1$ //$NON-NLS-2$
        }

        // generate plain call
        try
        {
            // Any exception from rendering still returns the permits in the finally block.
            exportReportPlain(report, format, outputStream);

        }
        finally
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Report " + report.getUUID() + " release " + weigth + " table size " + report.getTableSize()); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // release semaphore
            semaphore.release(weigth);
        }
    }

    /**
     * Images with an alpha channel, custom and 16-bit gray ones go to png, which the jpg writer
     * cannot take; every other image is written as jpg.
     */
    private String getAppropriateImageFormatName(BufferedImage image)
    {
        String formatName = "jpg";
        int imageType = image.getType();

        // For example, a TYPE_INT_ARGB image has alpha and becomes png, while a TYPE_INT_RGB one
        // stays jpg.
        if (image.getColorModel().hasAlpha() || imageType == BufferedImage.TYPE_CUSTOM
                || imageType == BufferedImage.TYPE_USHORT_GRAY)
        {
            formatName = "png";
        }

        return formatName;
    }

    private byte[] getBufferedImageBytes(BufferedImage image)
    {
        byte[] imageBytes = null;

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();)
        {
            String formatName = getAppropriateImageFormatName(image);

            ImageIO.write(image, formatName, baos);
            baos.flush();
            imageBytes = baos.toByteArray();
        }
        catch (IOException e)
        {
            // A failed write is only logged at debug level and yields null, which
            // convertReportImageValues later drops.
            LOG.debug(e.getMessage());
        }

        return imageBytes;
    }

    private byte[] getFromCache(ReportCacheKey key) throws IOException
    {
        // A null value means a miss; a hit holds bytes gzipped by putToCache.
        byte[] zipped = (byte[])cache.get(key);
        return zipped != null ? unzip(zipped) : null;
    }

    private TableModelWrapper getTableModel(Report report)
    {
        return mappingService.transform(report, new TableModelWrapper());
    }

    private int getWeight(ReportInstance report)
    {
        // The cell count is stored on the instance, so the table is mapped and the DAO updated
        // only on the first call.
        Long weight = report.getTableSize();

        if (weight == null)
        {
            TableModelWrapper table = getTableModel(report);
            // Casting to long before multiplying keeps large counts exact, e.g. 50,000 columns ×
            // 50,000 rows = 2,500,000,000, which would overflow int.
            weight = (long)table.getColumnCount() * table.getRowCount();
            report.setTableSize(weight);
            dao.update(report);
        }

        // With a maximum of 1,000,000, a 20 × 60,000 table (1,200,000 cells) throws here; its size
        // is already saved, so later calls fail without mapping again.
        if (weight > configuration.getMaxTableSize())
        {
            // The message gives the configured limit, not the table's actual size.
            LOG.error("Report table size " + configuration.getMaxTableSize() + " exceeded"); // $NON-NLS-1$ //$NON-NLS-2$
            throw new MaxReportMemoryExceededException();
        }

        // The value is at most the configured maximum here, so intValue keeps it whole when that
        // maximum fits in an int.
        return weight.intValue();
    }

    private void putToCache(ReportCacheKey key, byte[] result) throws IOException
    {
        result = zip(result);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Report " + key.uuid + " put to cache " + result.length + " bytes"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        cache.put(key, result);
    }

    private byte[] unzip(byte[] zipped) throws IOException
    {
        // Reverses zip; both streams live in memory, so the whole report is held as bytes.
        GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(zipped));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        IOUtils.copy(is, os);
        os.flush();
        return os.toByteArray();
    }

    private byte[] zip(byte[] bytes) throws IOException
    {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPOutputStream zos = new GZIPOutputStream(os, 4096);
        IOUtils.copy(is, zos);
        // finish writes the gzip trailer into os without closing it; without it the stored bytes
        // would be incomplete and unzip would fail.
        zos.finish();
        return os.toByteArray();
    }
}
