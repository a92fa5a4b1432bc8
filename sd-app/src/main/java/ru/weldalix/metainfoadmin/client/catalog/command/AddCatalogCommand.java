/*
 * Command that creates a catalog: the base class shows the add-mode form presenter obtained in
 * getPresenter, and the properties the user enters reach onExecute, which sends them to the
 * metainfo modification service together with the decorated callback.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.forms.CatalogFormPresenter;

public class AddCatalogCommand extends PresenterCommandImpl<Catalog, Catalog, IProperties>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    /**
     * Supplies the catalog form in add mode, asked for anew on each getPresenter call.
     */
    @Inject
    Provider<CatalogFormPresenter<ObjectFormAdd>> catalogFormPresenterProvider;
    
    @Inject
    public AddCatalogCommand(@Assisted CommandParam<Catalog, Catalog> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        // Returns no icon; the command also gives no multi-image code.
        return null;
    }

    @Override
    public void onExecute(IProperties result, CallbackDecorator<Catalog, Catalog> callback)
    {
        // The reply goes back through the decorated callback, whose type carries a Catalog result.
        metainfoModificationService.addCatalog(result, callback);
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @Override
    protected CallbackPresenter<Catalog, IProperties> getPresenter(Catalog value)
    {
        // The passed value is ignored, so the same kind of form is returned whatever catalog
        // triggered the command.
        return catalogFormPresenterProvider.get();
    }
}
