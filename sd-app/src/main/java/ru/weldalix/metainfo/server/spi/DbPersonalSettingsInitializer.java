/*
 * Loads every stored personal settings entry from the meta-storage into the metainfo service bean
 * inside one TransactionRunner call.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Инициализатор MetaInfoService данными из БД
 */
@Component
public class DbPersonalSettingsInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /** Сервис работы с мета-хранилищем */
    @Inject
    MetaStorageService metaStorage;
    
    @Override
    public void initialize(final MetainfoServiceBean service)
    {
        TransactionRunner.run(new Runnable()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public void run()
            {
                // Entries of type "personalSettings" are added one by one in the order the storage
                // returns them. An empty collection adds nothing, and an exception from
                // addPersonalSettings stops the loop.
                Collection<PersonalSettings> personalSettings = metaStorage.get("personalSettings");
                
                for (PersonalSettings value : personalSettings)
                {
                    service.addPersonalSettings(value);
                }
            }
        });
    }
}
