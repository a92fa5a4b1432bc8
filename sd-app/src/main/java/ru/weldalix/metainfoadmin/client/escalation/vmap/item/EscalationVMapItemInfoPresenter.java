/*
 * Shows an escalation value-map catalog item together with a toolbar of edit, copy, restore,
 * remove and delete actions. initToolBar prepares three command parameter objects that share the
 * value source and the catalog but differ in their callback. It then ties each button to a command
 * code. After a successful delete, the presenter navigates to the escalation place with the
 * value-maps token.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenter;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;
import ru.weldalix.metainfoadmin.client.escalation.vmap.command.EscalationVMapCommandGinModule;

public class EscalationVMapItemInfoPresenter extends CatalogItemInfoPresenter<EscalationValueMapItemContext>
{
    @Inject
    public EscalationVMapItemInfoPresenter(CatalogItemInfoDisplay display, EventBus eventBus,
            @Assisted EscalationValueMapItemContext context)
    {
        super(display, eventBus, context);
    }

    /**
     * Field initializers run after the super constructor returns, so getDisplay() is called only
     * once the base presenter has been constructed.
     */
    private OnStartCallback<String> deleteCallback = new OnStartBasicCallback<String>(getDisplay())
    {
        @Override
        protected void handleSuccess(String uuid)
        {
            // The returned uuid is ignored, and the page is left instead of refreshed.
            placeController.goTo(new EscalationPlace("Escalation.ValueMaps"));
        }

    };

    @Override
    protected void initToolBar()
    {
        // Edit, restore and remove share this parameter, so each of those commands receives
        // refreshCallback.
        CatalogItemCommandParam<DtObject> param = new CatalogItemCommandParam<DtObject>(valueSource, refreshCallback, context
            .getCatalog(), false);
        // Copy gets a null callback, so copying does not refresh the current page.
        CatalogItemCommandParam<DtObject> paramNoRefresh = new CatalogItemCommandParam<DtObject>(valueSource, null,
                context.getCatalog(), false);
        // Typed by String because the delete callback receives a String, the uuid of the deleted
        // item.
        CatalogItemCommandParam<String> paramDelete = new CatalogItemCommandParam<String>(valueSource, deleteCallback,
                context.getCatalog(), false);

        addTool("edit", cmessages.edit(), EscalationVMapCommandGinModule.EscalationVMapItemCommandCode.EDIT_ESCALATION_VMAP_ITEM, param);
        addTool("copy", cmessages.copy(), EscalationVMapCommandGinModule.EscalationVMapItemCommandCode.COPY_ESCALATION_VMAP_ITEM, paramNoRefresh);
        // Restore, remove and delete use shared command codes written as plain strings rather than
        // codes from the escalation module.
        addTool("restore", cmessages.restore(), "objectRestore",
            param);
        addTool("remove", cmessages.remove(), "objectRemove",
            param);
        addTool("del", cmessages.delete(), "objectDelete",
            paramDelete);

        // Called after all five addTool calls.
        toolBar.bind();
    }
}
