/*
 * Loads the global advanced-list display settings from the meta storage when the service starts
 * and hands them to the metainfo service.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.advlist.AdvListProperties;

/**
 * Инициализирует настройки отображения всех advlist в списках
 */
@Component
public class AdvListPropertiesInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    private static final Logger LOG = LoggerFactory.getLogger(AdvListPropertiesInitializer.class);

    @Inject
    private MetaStorageService metaStorageService;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // A new AdvListProperties is returned as the fallback when nothing is stored under this
        // type and key.
        AdvListProperties advListProperties = metaStorageService
                .get("advListProperties", "advListProperties", new AdvListProperties());
        // The settings are written back to storage only when validate() returns false; settings
        // that pass are not saved again.
        if (!advListProperties.validate())
            metaStorageService.save(advListProperties, "advListProperties", "advListProperties");
        LOG.debug("Initializing global advlists properties");
        // The service receives the settings whether or not they were saved.
        service.saveAdvListProperties(advListProperties);
    }

}
