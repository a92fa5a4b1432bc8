/*
 * Command parameter for catalog item commands that carries the catalog being worked on and whether
 * the command targets a folder, next to the value source and callback.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;

public class CatalogItemCommandParam<T> extends CommandParam<DtObject, T>
{
    private Catalog catalog;
    private boolean isFolder;
    public CatalogItemCommandParam(@Nullable FactoryParam.ValueSource<DtObject> value, @Nullable AsyncCallback<T> callback, Catalog catalog, boolean isFolder)
    {
        super(value, callback);
        setCatalog(catalog);
        setFolder(isFolder);
    }

    @Override
    public <V extends FactoryParam<DtObject, T>> V cloneIt()
    {
        // The copy gets the same catalog object and folder flag, plus the value source and
        // callback from the base class.
        return (V) new CatalogItemCommandParam<T>(getValueSource(), getCallback(), getCatalog(), isFolder());
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    public boolean isFolder()
    {
        return isFolder;
    }

    public void setCatalog(Catalog catalog)
    {
        this.catalog = catalog;
    }

    public void setFolder(boolean isFolder)
    {
        this.isFolder = isFolder;
    }
}
