/*
 * Binds the icon property by registering it for synchronization with the form context's ready
 * state, then completes the callback with success straight away.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

@Singleton
public class DefaultItemFormIconPropertyDelegateBind extends PropertyDelegateBindImpl<Collection<DtObject>, CatalogItemIconProperty>
{
    @Override
    public void bindProperty(PropertyContainerContext context, CatalogItemIconProperty property,
            AsyncCallback<Void> callback)
    {
        // Reads the form context stored under the key formContext; if the entry is absent or of
        // another type, binding fails here or on the next line.
        CatalogItemFormContext formContext = (CatalogItemFormContext) context.getContextValues().getProperty("formContext");
        property.registerSynchronization(formContext.getReadyState());
        callback.onSuccess(null);
    }
}
