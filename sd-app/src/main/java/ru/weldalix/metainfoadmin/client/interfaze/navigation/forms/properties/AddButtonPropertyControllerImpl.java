/*
 * Binds the add-button control on the menu item form, which lets the user pick objects. doBind
 * builds the widget from the provider, adds it only when the parameters say it shows on bind,
 * binds it and then fills its value. It finishes by calling the callback at once.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.tree.FastCreateObjectsTreeProvider;

public class AddButtonPropertyControllerImpl extends PropertyControllerImpl<Collection<DtObject>,
        HasProperties.Property<Collection<DtObject>>>
{
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    FastCreateObjectsTreeProvider fastCreateObjectsTreeProvider;

    @Inject
    public AddButtonPropertyControllerImpl(@Assisted String code, @Assisted PropertyContainerContext context,
            @Assisted PropertyParametersDescriptor propertyParams,
            @Assisted PropertyDelegateDescriptor<Collection<DtObject>, HasProperties.Property<Collection<DtObject>>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }

    @Override
    protected void doBind(AsyncCallback<Void> callback)
    {
        property = fastCreateObjectsTreeProvider.get();

        if (propertyParams.isDisplayedOnBind())
        {
            addProperty();
        }
        bindProperty();
        fillValue();
        callback.onSuccess(null);
    }

    /**
     * Runs only in edit mode for addButton items. In add mode the context item is null and the
     * control starts empty.
     */
    private void fillValue()
    {
        MenuItem menuItem = (MenuItem)context.getContextValues().getProperty("menuItemType");
        if (menuItem == null || !MenuItem.MenuItemType.addButton.equals(menuItem.getType()))
        {
            return;
        }
        // The cast relies on the type check above: only addButton items are read here. The copied
        // objects are later read by MenuItemFormPresenter.fillMenuItem under the same key.
        AddButtonValue addButtonValue = (AddButtonValue)menuItem.getValue();
        context.getPropertyValues().setProperty("MenuItemForAddButton", addButtonValue.getDtobjects());
    }
}
