/*
 * Builds a table model for a stored report instance. The serialized data is read through the DAO
 * and deserialized by the JAXB serializer into ReportData, which is then passed to the mapping
 * service. Each phase is timed with a StopWatch, and its summary is logged at debug level.
 */
package ru.weldalix.reports.server.objects.mapper;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.reports.server.objects.ReportData;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.server.objects.ReportInstanceDataSerializer;
import ru.weldalix.reports.server.script.TableModelWrapper;

/**
 * Делегаты для конвертации reportInstance в tableModel
 *
 */
@Component
public class ReportInstanceToTableMapper extends AbstractMapper<ReportInstance, TableModelWrapper>
{
    private static final Logger LOG = LoggerFactory.getLogger(ReportInstanceToTableMapper.class);
    @Inject
    private MappingService mappingService;

    @Inject
    private ReportInstanceDataSerializer serializer;

    /**
     * Not injected; set on the first transform from the Spring context, so it is null until then.
     */
    private ReportInstanceDao dao;

    public ReportInstanceToTableMapper()
    {
        super(ReportInstance.class, TableModelWrapper.class);
    }

    @Override
    public void transform(ReportInstance from, TableModelWrapper to, @Nullable DtoProperties properties)
    {
        ensureInitialized();

        StopWatch sw = new StopWatch("transform");

        // получаем сериализованные данные отчета
        sw.start("get data");
        String serialized = dao.getStringData(from);
        sw.stop();
        
        // достаем отчет
        sw.start("deserialize");
        ReportData data = serializer.deserialize(serialized);
        // Dropping the reference lets the serialized string be collected while the mapping runs.
        serialized = null;
        sw.stop();
        
        // трансформируем в табличную модель
        sw.start("transform");
        mappingService.transform(data, to);
        sw.stop();

        // The guard skips building the pretty-printed timing table when debug is off.
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
    }

    @SuppressWarnings("null")
    private void ensureInitialized()
    {
        // ленивое получение dao из контекста
        if (dao == null)
        {
            // Looked up on first use instead of at construction; later calls reuse the stored
            // reference.
            dao = SpringContext.getInstance().getBean(ReportInstanceDao.class);
        }
    }

}
