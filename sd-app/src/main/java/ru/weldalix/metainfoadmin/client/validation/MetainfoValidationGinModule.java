/*
 * Binds CatalogCodeDuplicationValidator in Gin to a provider that hands out one shared validator.
 * Each get() also starts a fresh asynchronous load of the existing catalog codes, so codes are
 * reloaded whenever the validator is injected.
 */
package ru.weldalix.metainfoadmin.client.validation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

public class MetainfoValidationGinModule extends AbstractGinModule
{
    public static class CatalogCodeDuplicationValidatorProvider implements Provider<CatalogCodeDuplicationValidator>
    {
        @Inject
        CatalogMessages messages;
        @Inject
        AdminMetainfoServiceAsync metainfoService;
        
        /**
         * Static, so it is shared across all provider instances. It is created on the first get
         * with the messages and service injected into that provider.
         */
        private static CatalogCodeDuplicationValidator SINGLETON = null;

        @Override
        public CatalogCodeDuplicationValidator get()
        {
            if(SINGLETON == null)
            {
                SINGLETON = new CatalogCodeDuplicationValidator(messages, metainfoService);
            }
            // Runs on every get, not only on creation. Because the load is asynchronous, the
            // returned validator may still hold the previous set or none.
            SINGLETON.refreshExistingCodes();
            return SINGLETON;
        }
    }
    
    @Override
    protected void configure()
    {
        bind(CatalogCodeDuplicationValidator.class).toProvider(CatalogCodeDuplicationValidatorProvider.class);
    }

}
