/*
 * Binds the parent select with an empty option, so the user can choose no parent.
 * MenuItemFormPresenter.getNewPath turns that choice into an empty path, which places the item at
 * the top level.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.navigationsettings.MenuItem;

@Singleton
public class MenuItemParentBindDelegateImpl extends PropertyDelegateBindImpl<MenuItem, SingleSelectProperty<MenuItem>>
{
    @Override
    public void bindProperty(PropertyContainerContext context, SingleSelectProperty<MenuItem> property,
            AsyncCallback<Void> callback)
    {
        property.getValueWidget().setHasEmptyOption(true);
        super.bindProperty(context, property, callback);
    }
}
