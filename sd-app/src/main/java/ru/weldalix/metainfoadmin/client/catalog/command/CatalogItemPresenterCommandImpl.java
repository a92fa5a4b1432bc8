/*
 * Base for catalog item commands. The constructor copies the catalog and folder flag from the
 * parameter. getPresenter then asks the factory provider for the form factory matching that
 * catalog and lets the subclass build its form presenter from it.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogFormFactoryProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPresenter;

public abstract class CatalogItemPresenterCommandImpl extends PresenterCommandImpl<DtObject, DtObject, IProperties> implements
        CatalogItemPresenterCommand
{
    /**
     * Field-injected, so it is set only after the constructor returns and must not be used from
     * the constructor.
     */
    @Inject
    CatalogFormFactoryProvider factoryProvider;
    private boolean isFolder;
    private Catalog catalog;

    public CatalogItemPresenterCommandImpl(CatalogItemCommandParam<DtObject> param)
    {
        super(param);
        setCatalog(param.getCatalog());
        setFolder(param.isFolder());
    }

    @Override
    public void setCatalog(Catalog catalog)
    {
        this.catalog = catalog;
    }

    @Override
    public void setFolder(boolean isFolder)
    {
        this.isFolder = isFolder;
    }

    protected Catalog getCatalog()
    {
        return catalog;
    }

    /**
     * Subclasses create a context from the factory and return the form they need; the type
     * variable ties the context type to the factory that made it.
     */
    protected abstract <T extends CatalogItemFormContext> CatalogItemFormPresenter<T, ?> getCatalogItemPresenter(CatalogItemFormFactory<T> formFactory, DtObject value);

    @Override
    protected CallbackPresenter<DtObject, IProperties> getPresenter(DtObject value)
    {
        return getCatalogItemPresenter(factoryProvider.getFormFactory(getCatalog()), value);
    }

    protected boolean isFolder()
    {
        return isFolder;
    }

    protected boolean isFolder(DtObject catalogItem)
    {
        // A null item falls back to the command's folder flag; otherwise the item's stored
        // "folder" property decides.
        if (catalogItem == null)
            return isFolder;
        return (boolean) catalogItem.<Boolean> getProperty("folder");//$NON-NLS$
    }
}
