/*
 * Command that edits an existing catalog. The parameter holds an adapter around the catalog, and
 * the edit-mode form presenter collects new properties. onExecute sends those properties with the
 * current catalog to the modification service, whose reply goes to the decorated callback.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.adapter.IValueAdapter;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterAdapterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.forms.CatalogFormPresenter;

public class EditCatalogCommand extends PresenterAdapterCommandImpl<Catalog, IValueAdapter<Catalog>, Catalog, IProperties>
{
    /**
     * Provides the catalog form in edit mode; a presenter is requested on each getPresenter call.
     */
    @Inject Provider<CatalogFormPresenter<ObjectFormEdit>> catalogFormPresenterProvider;
    @Inject MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    public EditCatalogCommand(@Assisted CommandParam<IValueAdapter<Catalog>, Catalog> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public void onExecute(IProperties result, CallbackDecorator<Catalog, Catalog> callback)
    {
        // getValue() comes from the adapter base class and supplies the catalog being edited,
        // paired with the entered properties.
        metainfoModificationService.editCatalog(getValue(), result, callback);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }
    
    @Override
    protected CallbackPresenter<Catalog, IProperties> getPresenter(Catalog value)
    {
        // The value argument is not passed to the provider, so which catalog the form shows is
        // decided outside this method.
        return catalogFormPresenterProvider.get();
    }

}
