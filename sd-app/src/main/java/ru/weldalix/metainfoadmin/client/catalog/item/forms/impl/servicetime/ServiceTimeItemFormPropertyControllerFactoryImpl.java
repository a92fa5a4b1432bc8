/*
 * Extends the general catalog item controller factory with a multi-line "description" text field
 * for service-time forms. Edit and copy modes use it directly, and the add-mode factory builds on
 * it.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.properties.TextAreaProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyControllerFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;

public class ServiceTimeItemFormPropertyControllerFactoryImpl<F extends ObjectForm> extends CatalogItemFormPropertyControllerFactoryImpl<ServiceTimeItemFormContext, F>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, TextAreaProperty> textAreaPropertyFactory;
    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<String, TextAreaProperty> descriptionRefreshDelegate;

    @Override
    protected void build()
    {
        super.build();
        // super.build registers the base fields first. description then gets the injected refresh
        // delegate but no validators.
        register("description", textAreaPropertyFactory).setRefreshDelegate(descriptionRefreshDelegate);
    }
}
