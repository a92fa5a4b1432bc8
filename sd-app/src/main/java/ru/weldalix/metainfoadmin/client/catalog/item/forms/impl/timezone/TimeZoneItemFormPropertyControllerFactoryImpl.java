/*
 * Registers the time zone controllers on top of the generic catalog item ones built by
 * super.build. The code property is a list box filled by codeBindingDelegate and refreshed through
 * the not-folder delegate. Transitional is a checkbox whose refresh delegate is the per-mode
 * binding from the GIN module.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyControllerFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;

public class TimeZoneItemFormPropertyControllerFactoryImpl<F extends ObjectForm>
        extends CatalogItemFormPropertyControllerFactoryImpl<TimeZoneItemFormContext, F>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxProperty> listBoxProperty;
    @Inject
    PropertyControllerSyncFactoryInj<Boolean, BooleanCheckBoxProperty> checkBoxProperty;
    @Inject
    DefaultItemFormIsNotFolderRefreshDelegate<String, ListBoxProperty> notFolderRefreshDelegate;
    @Inject
    TimeZoneItemFormTransitionalPropertyRefreshDelegate<F> transitionalRefreshDelegate;
    @Inject
    TimeZoneItemCodePropertyBindingDelegateImpl codeBindingDelegate;

    @Override
    protected void build()
    {
        super.build();
        // Bind fills the options and presets a value, while refresh runs through a separate
        // delegate on the same controller.
        register("code", listBoxProperty).setBindDelegate(codeBindingDelegate)
                .setRefreshDelegate(notFolderRefreshDelegate);
        // For add and copy the injected delegate always yields false; edit gets the not-folder
        // variant.
        register("transitional", checkBoxProperty).setRefreshDelegate(transitionalRefreshDelegate);
    }

}
