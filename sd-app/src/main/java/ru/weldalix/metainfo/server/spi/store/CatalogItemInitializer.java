/*
 * On each Spring context refresh, imports catalog items from bundled XML resources. Each resource
 * found for the catalogitems.xml extension is parsed into CatalogItemObjects, and its single
 * object group is passed to the export source in CREATE mode. Spring can publish
 * ContextRefreshedEvent more than once, for example for child contexts or repeated refreshes, and
 * every such event runs the whole import again.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.config.Mode;
import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.metainfo.server.spi.ObjectsExportSource;

@Component
public class CatalogItemInitializer implements ApplicationListener<ContextRefreshedEvent>
{
    private static final Logger LOG = LoggerFactory.getLogger(CatalogItemInitializer.class);
    
    @Inject
    private ResourceUtils resourceUtils;
    @Inject
    private XmlUtils xmlUtils;
    @Inject
    private ObjectsExportSource objectsExportSource;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        // Resources are processed in the order this list returns them.
        List<Resource> res = resourceUtils.findFilesWithExtension("catalogitems.xml");
        
        for (Resource r : res)
        {
            LOG.info("Initializing from " + r.getFilename());
            CatalogItemObjects cio;
            try
            {
                // The input stream comes from the resource and is handed straight to the parser.
                cio = xmlUtils.parseXml(r.getInputStream(), CatalogItemObjects.class);
            }
            catch (IOException e)
            {
                LOG.error(e.getMessage(), e);
                // A read failure aborts the whole loop, so resources handled before the failing
                // one stay imported and those after it are skipped.
                throw new FxException(e.getMessage(), e);
            }
            ObjectGroup og = cio.getObjectGroup();
            // The mode list is a new mutable list holding only CREATE, built fresh for each
            // resource.
            objectsExportSource.importObject(og, Lists.newArrayList(Mode.CREATE));
        }
    }
    
}
