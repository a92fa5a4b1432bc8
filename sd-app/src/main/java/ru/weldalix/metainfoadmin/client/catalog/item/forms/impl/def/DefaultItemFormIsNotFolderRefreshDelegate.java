/*
 * Refresh delegate that tells the container to show a property only when the edited item is not a
 * folder; being generic, one class serves every property type.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
* Делегат, прячет свойство, если это папка
* 
*
*/
public class DefaultItemFormIsNotFolderRefreshDelegate<T, P extends HasProperties.Property<T>> implements PropertyDelegateRefresh<T, P>
{

    /**
     * Reads only the folder flag, so the property itself plays no part in the decision.
     */
    @Override
    public void refreshProperty(PropertyContainerContext context, final P property,
            AsyncCallback<Boolean> callback)
    {
        CatalogItemFormContext formContext = (CatalogItemFormContext) context.getContextValues().getProperty(
                        "formContext");
        // Example: for a folder, isFolder() is true, so the callback receives false and the
        // property is hidden; onFailure is never called.
        callback.onSuccess(!formContext.isFolder());
    }
}
