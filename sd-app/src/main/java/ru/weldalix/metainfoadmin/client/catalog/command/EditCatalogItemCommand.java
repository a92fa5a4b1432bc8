/*
 * Edits an existing catalog item: getCatalogItemPresenter builds the edit form for the item, and
 * onExecute sends the values that form produced to the object service as changes to the item from
 * getValue(). The form factory's context carries the catalog, whether the item is a folder, and
 * the item itself, so the same factory serves both folders and plain items.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogFormFactoryProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPresenter;

/**
 * Команда редактирования элемента справочника
 */
public class EditCatalogItemCommand extends CatalogItemPresenterCommandImpl
{
    @Inject
    ObjectService objectService;

    @Inject
    CatalogFormFactoryProvider factoryProvider;

    @Inject
    public EditCatalogItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public void onExecute(IProperties result, CallbackDecorator<DtObject, DtObject> callback)
    {
        // Copies the form result into a new MapProperties before sending it, and passes the
        // callback decorator on to the service unchanged.
        MapProperties mProperties = new MapProperties(result);
        objectService.editObject(getValue(), mProperties, callback);
    }

    @Override
    protected <T extends CatalogItemFormContext> CatalogItemFormPresenter<T, ?> getCatalogItemPresenter(
            CatalogItemFormFactory<T> formFactory, DtObject value)
    {
        // The context must be built before createEditForm, since it is that method's only input.
        T context = formFactory.createContext(getCatalog(), isFolder(value), value);
        return formFactory.createEditForm(context);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
