/*
 * Gin module for the escalation value-map catalog screen. It installs the item and command
 * modules, then uses CatalogGinModule to register the presenter, the constants and the criteria,
 * columns and buttons providers, all tied to EscalationValueMapContext.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.catalog.impl.CatalogGinModule;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.VMapConstants;
import ru.weldalix.metainfoadmin.client.escalation.vmap.command.EscalationVMapCommandGinModule;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationVMapItemGinModule;

/**
 * Модуль зависимостей для справочников-таблиц Eскалация.
 */
public class EscalationVMapGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new EscalationVMapItemGinModule());
        install(new EscalationVMapCommandGinModule());
        
        // Each setter names the type that fills one role of the generic catalog screen for this
        // context; the constants use the shared VMapConstants type parameterized by the context.
        install(CatalogGinModule.create(EscalationValueMapContext.class)
                .setContentPresenter(new TypeLiteral<EscalationVMapPresenter>()
                {})
                .setCatalogConstants(new TypeLiteral<VMapConstants<EscalationValueMapContext>>()
                {})
                .setContentCriteriaProvider(new TypeLiteral<EscalationVMapContentCriteriaProviderImpl>()
                {})
                .setContentColumnsProvider(new TypeLiteral<EscalationVMapContentColumnsProvider>()
                {})
                .setButtonsProvider(new TypeLiteral<EscalationVMapButtonsProviderImpl>()
                {}));
    }
}
