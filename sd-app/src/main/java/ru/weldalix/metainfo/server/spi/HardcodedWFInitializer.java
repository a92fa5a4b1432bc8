/*
 * Reads every resource whose name ends in wf.xml, parses each into a WorkflowDefinition and maps
 * its workflow onto the workflow of the metaclass named by its fqn, so that metaclass must already
 * be registered in the service when this runs.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.store.WorkflowDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Инициализация хардкодных жизненных циклов из файлов wf.xml
 */
@Component
public class HardcodedWFInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(HardcodedWFInitializer.class);

    /**
     * Ресурс утилс
     */
    @Inject
    ResourceUtils resourceUtils;

    /**
     * Xml утилс
     */
    @Inject
    XmlUtils xmlUtils;

    /**
     * Сервис конвертации объектов
     */
    @Inject
    MappingService mappingService;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        List<Resource> res = resourceUtils.findFilesWithExtension("wf.xml");
        try
        {
            for(Resource r : res)
            {
                LOG.info("Initializing from " + r.getFilename());
                WorkflowDefinition def = xmlUtils.parseXml(r.getInputStream(),
                        WorkflowDefinition.class);
                ClassFqn fqn = def.getFqn();
                // transform is given the metaclass's existing workflow object as its target, not a
                // new one.
                mappingService.transform(def.getWorkflow(), service.getMetaClass(fqn).getWorkflow());
            }
        }
        catch(Exception e)
        {
            // The whole loop sits inside one try, so any failure in reading, parsing or mapping is
            // wrapped in ClassMetainfoServiceException and files after the failing one are not
            // applied.
            throw new ClassMetainfoServiceException(e);
        }
    }

}
