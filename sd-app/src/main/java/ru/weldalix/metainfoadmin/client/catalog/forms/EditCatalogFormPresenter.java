/*
 * Edit dialog presenter: init stores the callback and copies the catalog's title, code, flat,
 * withFolders and description into propertyValues. onBind then sets the editing caption before the
 * base binding builds the form over those values.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Презентер диалога редактирования справочника
 */
public class EditCatalogFormPresenter extends CatalogFormPresenterImpl<ObjectFormEdit>
{
    @Inject
    public EditCatalogFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @see ru.weldalix.metainfoadmin.client.catalog.forms.CatalogFormPresenterImpl#init(ru.weldalix.metainfo.shared.elements.Catalog, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void init(Catalog catalog, AsyncCallback<IProperties> saveCallback)
    {
        super.init(catalog, saveCallback);
        // The catalog must not be null here, since the package marks parameters non-null. init
        // should run before onBind, where the base class hands propertyValues to the container.
        propertyValues.setProperty("title", catalog.getTitle());
        propertyValues.setProperty("code", catalog.getCode());
        propertyValues.setProperty("flat", catalog.isFlat());
        propertyValues.setProperty("withFolders", catalog.isWithFolders());
        propertyValues.setProperty("description", catalog.getDescription());
    }

    /**
     * @see ru.weldalix.core.client.forms.OkCancelPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // Set before super.onBind, as in the add presenter.
        getDisplay().setCaptionText(messages.catalogEditing());
        super.onBind();
    }
}
