/*
 * Extends the generic value map controller factory with two escalation properties. targetAttrs
 * becomes a text box bound by its own delegate. defaultObject becomes a list box with an empty
 * option, and its choices are loaded asynchronously by the default object refresh delegate.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.VMapItemFormPropertyControllerFactoryImpl;

public class EscalationVMapItemFormPropertyControllerFactoryImpl<F extends ObjectForm>
        extends
            VMapItemFormPropertyControllerFactoryImpl<EscalationValueMapItemFormContext, F>
{
    @Inject
    PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxPropertyFactory;
    @Inject
    PropertyControllerSyncFactoryInj<String, ListBoxWithEmptyOptProperty> listBoxPropertyFactory;

    @Inject
    EscalationVMapItemFormTargetAttrsBindDelegateImpl targetAttrsBindDelegate;
    @Inject
    EscalationVMapItemFormDefaultObjectRefreshDelegateImpl defaultObjectRefreshDelegate;

    @Override
    protected void build()
    {
        // The generic value map controllers are registered first, and the two escalation
        // controllers below are added after them.
        super.build();
        
        register("targetAttrs", textBoxPropertyFactory).setBindDelegate(targetAttrsBindDelegate);
        // Because of the refresh delegate, the list's contents depend on linkedClasses and are
        // reloaded when EscalationLinkedMetaClassesVCHDelegateImpl starts a refresh.
        register("defaultObject", listBoxPropertyFactory).setRefreshDelegate(defaultObjectRefreshDelegate);
    }
}
