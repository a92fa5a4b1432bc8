/*
 * Reads the interface settings from the meta storage and saves them into the metainfo service
 * inside a transaction.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

/**
 * Загрузчик настроек интерфейса.
 */
@Component
public class DbInterfaceSettingsInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    @Inject
    MetaStorageService metaStorageService;

    @Override
    public void initialize(final MetainfoServiceBean service)
    {
        // The read and the save both run within one TransactionRunner call; if nothing is stored,
        // the service receives null as the fallback.
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                service.saveInterfaceSettings(metaStorageService.get("interfaceSettings", "interfaceSettings", null));
            }
        });
    }
}
