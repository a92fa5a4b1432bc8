/*
 * Decides whether the parent field is available, based only on the catalog's flags. As a singleton
 * it keeps no state and reads the form context from the container each call.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormsGinModule.CatalogItemFormContextValue;

/**
 * Делегат для обновления свойства "Родитель"
 * 
 * 
 */
@Singleton
public class CatalogItemParentPropertyRefreshDelegate implements
        PropertyDelegateRefresh<DtObject, CatalogItemParentProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context,
            CatalogItemParentProperty property, AsyncCallback<Boolean> callback)
    {
        // The key is the one the presenter stores the form context under.
        CatalogItemFormContext formContext = (CatalogItemFormContext)context.getContextValues().getProperty(
                CatalogItemFormContextValue.FORM_CONTEXT);
        // Passes true unless the catalog is flat without folders, for example flat with folders →
        // true, non-flat → true, flat without folders → false.
        callback.onSuccess(!formContext.getCatalog().isFlat() || formContext.getCatalog().isWithFolders());
    }
}
