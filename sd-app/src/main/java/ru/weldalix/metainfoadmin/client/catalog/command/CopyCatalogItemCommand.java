/*
 * Implements the catalog-row copy command on top of the shared row-command base. The base picks
 * the form factory for the current catalog, this class opens the copy form with a context built
 * from the selected row, and the properties the form returns are sent to the object service as a
 * new item of the catalog's item class. Folder rows are filtered out before the base execution
 * starts, and every copy is stored as a plain row.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPresenter;

/**
 * Команда "Копирование строки" каталога
 */
public class CopyCatalogItemCommand extends CatalogItemPresenterCommandImpl
{
    @Inject
    protected ObjectService objectService;

    @Inject
    public CopyCatalogItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<DtObject, DtObject> param)
    {
        // Folder rows are never copied: execution stops silently without opening a form or calling
        // back.
        if (Boolean.TRUE.equals(param.getValue().getProperty("folder")))//$NON-NLS$
        {
            return;
        }
        // Only non-folder rows reach the base execution, which then requests the presenter through
        // the catalog-specific form factory.
        super.execute(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.copyIcon();
    }

    @Override
    public void onExecute(IProperties result, CallbackDecorator<DtObject, DtObject> callback)
    {
        MapProperties mProperties = new MapProperties(result);
        // Copies are always created as plain rows, regardless of the source's flag.
        mProperties.setProperty("folder", false);//$NON-NLS$
        objectService.addObject(getCatalog().getItemMetaClass().getFqn(), mProperties, callback);

    }

    @Override
    protected <T extends CatalogItemFormContext> CatalogItemFormPresenter<T, ?> getCatalogItemPresenter(
            CatalogItemFormFactory<T> formFactory, DtObject value)
    {
        // The row is non-null on this path, so the folder flag is read from it; because folder
        // rows were rejected earlier, it is false here.
        T context = formFactory.createContext(getCatalog(), isFolder(value), value);
        return formFactory.createCopyForm(context);
    }

    @Override
    protected String getMultiImageCode()
    {
        // Unlike the add command, which returns null, this command supplies an image code.
        return "copy";//$NON-NLS$
    }
}
