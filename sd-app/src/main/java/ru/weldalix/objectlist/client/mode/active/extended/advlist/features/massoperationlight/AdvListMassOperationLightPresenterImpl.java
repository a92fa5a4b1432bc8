/*
 * Presenter for the light mass-operation bar. On bind it subscribes to refresh events on the
 * context bus and adds one link for each configured mass action. Clicking a link fires an
 * ObjectListActionEvent that carries the currently selected objects and that link's action.
 * Refreshing rewrites the count label and shows the bar only while the selection model holds at
 * least one object; list reloads are ignored.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.AdvListMassOperationLightActionDesc;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.mode.active.data.AdvListReloadedEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationRefreshEvent;

public class AdvListMassOperationLightPresenterImpl<R extends ObjectListContext>
        extends
            AbstractContentPresenter<AdvListMassOperationLightDisplay, ObjectListBase, R>
        implements AdvListMassOperationPresenter<R>
{

    /**
     * Each link gets its own handler holding its action string. The selected set is read when the
     * link is clicked, not when the link is built, so the event carries the selection as it stands
     * at that moment.
     */
    private class MassOperationClickHandler implements ClickHandler
    {
        private final String action;

        public MassOperationClickHandler(String action)
        {
            this.action = action;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            getContext().getEventBus().fireEvent(
                    new ObjectListActionEvent(selectionModel.getSelectedSet(), action));
        }
    }

    @Inject
    private AdvListMassOperationMessages messages;

    @Inject
    private WidgetResources resources;

    /**
     * Injected by name; both the displayed count and the click payload come from this one model.
     */
    @Inject
    @Named("selectionModel")
    private SetSelectionModel<DtObject> selectionModel;

    @Inject
    private CustomList content;

    @Inject
    public AdvListMassOperationLightPresenterImpl(AdvListMassOperationLightDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus, "AdvListMassOperationLight");
    }

    @Override
    public void initMetainfo()
    {
        // Example: with three selected rows the label is set to messages.itemsSelected(3).
        final int selectedNumber = selectionModel.getSelectedSet().size();
        getDisplay().getTotalSelectedLabel().setText(messages.itemsSelected(selectedNumber));
    }

    @Override
    public void onAdvListReload(AdvListReloadedEvent event)
    {
    }

    @Override
    public void onMassOperationRefresh(AdvListMassOperationRefreshEvent event)
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        initMetainfo();
        // With zero objects selected the whole bar is hidden; with one or more it is shown,
        // carrying the count set just above.
        getDisplay().setVisible(!selectionModel.getSelectedSet().isEmpty());
    }

    @Override
    protected void onBind()
    {
        // Subscribes on the context's event bus, not on the bus passed to the constructor, and
        // registerHandler keeps the registration with the presenter.
        registerHandler(getContext().getEventBus()
                .addHandler(AdvListMassOperationRefreshEvent.getType(), this));

        for (AdvListMassOperationLightActionDesc actionDesc : content.getMassOperations()
                .getActions())
        {
            // Links are appended in the order getActions returns them, each titled from its
            // descriptor and styled as a link.
            Anchor anchor = new Anchor(actionDesc.getTitle());
            anchor.addClickHandler(new MassOperationClickHandler(actionDesc.getAction()));
            anchor.addStyleName(resources.zapros().bLink4addTask());

            getDisplay().getContainer().add(anchor);
        }
    }

}
