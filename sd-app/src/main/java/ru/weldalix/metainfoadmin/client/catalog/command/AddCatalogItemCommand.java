/*
 * Command that adds a row or a folder to a catalog. It is offered only for Catalog input and, for
 * folders, only when that catalog allows folders. The add form comes from the catalog's form
 * factory. On execute the entered properties, marked with the folder flag, are saved as a new
 * object of the catalog's item metaclass.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPresenter;

/**
 * Команда "Добавление строки" каталога
 */
public class AddCatalogItemCommand extends CatalogItemPresenterCommandImpl
{
    @Inject
    ObjectService objectService;

    @Inject
    public AddCatalogItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof Catalog))
            return false;
        Catalog catalog = (Catalog) input;
        // Example: a folder command on a catalog without folders gives false, while a plain row
        // command gives true for any Catalog.
        return !isFolder() || (isFolder() && catalog.isWithFolders());
    }

    @Override
    public void onExecute(IProperties result, CallbackDecorator<DtObject, DtObject> callback)
    {
        MapProperties mProperties = new MapProperties(result);
        // Stores the command's own folder flag under "folder", the same property
        // isFolder(DtObject) reads back from existing items.
        mProperties.setProperty("folder", isFolder());//$NON-NLS$
        objectService.addObject(getCatalog().getItemMetaClass().getFqn(), mProperties, callback);
    }

    @Override
    protected <T extends CatalogItemFormContext> CatalogItemFormPresenter<T, ?> getCatalogItemPresenter(CatalogItemFormFactory<T> formFactory, DtObject value)
    {
        // With no value the command's folder flag is used; with a value, that item's own "folder"
        // property decides.
        T context = formFactory.createContext(getCatalog(), isFolder(value), value);
        return formFactory.createAddForm(context);
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }
}
