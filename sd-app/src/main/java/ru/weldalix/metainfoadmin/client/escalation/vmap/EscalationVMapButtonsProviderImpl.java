/*
 * Builds the toolbar for the escalation value-map catalog. The toolbar has a single add-item
 * button, made from the catalog held in the context.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

public class EscalationVMapButtonsProviderImpl extends CatalogButtonsProviderImpl<EscalationValueMapContext>
{
    @Override
    public List<ButtonPresenter<Catalog>> create(OnStartCallback<DtObject> callback,
            EscalationValueMapContext context)
    {
        Catalog catalog = context.getCatalog();
        // Fails at once if the context has no catalog. The context starts with a null catalog, and
        // EscalationVMapPresenter sets it only after the catalog has loaded.
        CommonUtils.assertNotNull(catalog, "Catalog in context");

        return Lists.<ButtonPresenter<Catalog>>newArrayList(addItemPresenter(callback, catalog));
    }

    @Override
    protected ButtonPresenter<Catalog> addItemPresenter(OnStartCallback<DtObject> callback, Catalog catalog)
    {
        // The parameter carries the start callback and the catalog to the command; its first
        // argument is null and its flag is false.
        CatalogItemCommandParam<DtObject> itemParam = new CatalogItemCommandParam<DtObject>(null, callback, catalog,
                false);
        // Ties the button to the addEscalationVMapItem command code and uses the add-item caption
        // from messages.
        return buttonFactory.create("addElememt", messages.addItem(), "addEscalationVMapItem", itemParam);
    }

}
