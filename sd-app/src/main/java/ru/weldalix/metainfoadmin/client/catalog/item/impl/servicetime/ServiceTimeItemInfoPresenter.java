/*
 * Presents the attribute block of a service-time item and adds an attention label that warns when
 * the item has no periods. onBind sets the label's text and shows it. Each refreshDisplay then
 * hides it again once periods exist. The toolbar gets edit, copy, approve, remove, restore and
 * delete tools, each bound to a command id. Each tool has a parameter that decides whether the
 * block refreshes after its command.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenter;

/**
 * Представитель блока с аттрибутами графика работы
 */
public class ServiceTimeItemInfoPresenter extends CatalogItemInfoPresenter<ServiceTimeItemContext>
{
    @Inject
    CommandFactory commandFactory;
    @Inject
    ServiceTimeMessages messages;
    @Inject
    CommonMessages cmessages;

    /**
     * Конструктор с проставлением всех зависимостей модуля
     */
    @Inject
    public ServiceTimeItemInfoPresenter(CatalogItemInfoDisplay display, EventBus eventBus,
            @Assisted ServiceTimeItemContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // The label shows when "periods" is null or an empty collection; an item with periods []
        // shows it, and one with any period hides it.
        getDisplay().getAttention().setVisible(
                context.getCatalogItem().getProperty("periods") == null
                        || ((Collection<?>)context.getCatalogItem().getProperty("periods"))
                                .isEmpty());
    }

    @Override
    protected void initToolBar()
    {
        CommandParam<DtObject, DtObject> param = new CommandParam<DtObject, DtObject>(context.getCatalogItem(),
                refreshCallback);

        // Edit, remove and restore use this parameter, so the block refreshes after they succeed.
        CatalogItemCommandParam<DtObject> ciparam = new CatalogItemCommandParam<DtObject>(valueSource, refreshCallback,
                context.getCatalog(), false);

        // Copy passes a null callback, so this block is not refreshed after a copy.
        CatalogItemCommandParam<DtObject> ciparamNoRefresh = new CatalogItemCommandParam<DtObject>(valueSource, null,
                context.getCatalog(), false);

        // Delete uses a String-typed parameter with deleteCallback in place of refreshCallback.
        CatalogItemCommandParam<String> cideleteparam = new CatalogItemCommandParam<String>(valueSource, deleteCallback,
                context.getCatalog(), false);

        // Each call takes a tool key, a caption, a command id and a parameter; the toolbar is
        // bound only after all six are added.
        addTool("edit", cmessages.edit(), "editCatalogItem", ciparam);
        addTool("copy", cmessages.copy(), "copyServiceTime", ciparamNoRefresh);
        addTool("resolve", messages.approve(), "approve", param);
        addTool("remove", cmessages.remove(), "objectRemove", ciparam);
        addTool("restore", cmessages.restore(), "objectRestore", ciparam);
        addTool("del", cmessages.delete(), "objectDelete", cideleteparam);
        toolBar.bind();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Shown on bind so the warning is visible before the first refreshDisplay decides from the
        // item's periods.
        getDisplay().getAttention().setText(messages.servicetimeAttention());
        getDisplay().getAttention().setVisible(true);
    }
}
