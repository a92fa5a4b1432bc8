/*
 * Drives the add-catalog dialog: it sets the adding caption and starts flat and withFolders at
 * false, then lets the shared base binding build the property form from those values.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;

/**
 * Презентер диалогового окна добавления справочника
 *
 */
public class AddCatalogFormPresenter extends CatalogFormPresenterImpl<ObjectFormAdd>
{
    @Inject
    public AddCatalogFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @see ru.weldalix.core.client.forms.OkCancelPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(messages.catalogAdding());
        // These must be set before super.onBind, because the base class hands propertyValues to
        // the property container it creates there.
        propertyValues.setProperty("flat", false);
        propertyValues.setProperty("withFolders", false);
        super.onBind();
    }
}
