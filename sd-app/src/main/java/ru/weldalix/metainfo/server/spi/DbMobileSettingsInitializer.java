/*
 * Copies the mobile application settings from the meta-storage into the metainfo service bean when
 * a stored entry exists.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.shared.mobile.MobileSettings;

/**
 * Инициализатор настроек мобильного приложения данными из БД
 */

@Component
public class DbMobileSettingsInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    private static final Logger LOG = LoggerFactory.getLogger(DbMobileSettingsInitializer.class);
    @Inject
    private MetaStorageService metaStorageService;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // Reads the "mobileSettings" entry of type "mobileSettings", passing null as the third
        // argument; a null result leaves the service unchanged.
        MobileSettings mobileSettings = metaStorageService.get("mobileSettings", "mobileSettings", null);
        if(mobileSettings != null)
        {
            LOG.debug("Initializing mobile settings");
            service.saveMobileSettings(mobileSettings);
        }
    }
}
