/*
 * Keeps the extended list's row selection in an injected set-based selection model and mirrors it
 * into the list mode. Select-all and update-selection events from the local bus write into the
 * model. Every model change then hands the whole selected set to the mode and fires a
 * mass-operation refresh on the same bus. Handlers are registered in bind and collected in hrs.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.selection;

import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SetSelectionModel;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListSelectAllEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvListSelectAllEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationRefreshEvent;

/**
 * Контроллер возможности выбора строк расширенного списка: выбор всех видимых объектов, изменение
 * выделения по событию {@link UpdateAdvlistSelectionEvent}; при изменении выбора передает выбранные
 * объекты режиму списка (над ними выполняются массовые операции) и обновляет панель массовых операций
 *
 * @param <R> контекст списка
 */
public class AdvListPresenterSelectionControllerImpl<R extends ObjectListContext> extends AdvListPresenterControllerImpl<R>
        implements AdvListSelectAllEventHandler, SelectionChangeEvent.Handler, UpdateAdvlistSelectionHandler
{
    @Inject
    @Named("selectionModel")
    private SetSelectionModel<DtObject> selectionModel;

    @Override
    public void bind()
    {
        super.bind();
        hrs.add(localEventBus.addHandler(AdvListSelectAllEvent.getType(), this));
        hrs.add(localEventBus.addHandler(UpdateAdvlistSelectionEvent.getType(), this));
        // With the model's change handler registered, neither the select-all path nor the update
        // path has to refresh anything itself: changes made through the model reach the mode
        // through onSelectionChange.
        hrs.add(selectionModel.addSelectionChangeHandler(this));
    }

    @Override
    public void onSelectAll(AdvListSelectAllEvent event)
    {
        for (DtObject object : event.getObjects())
        {
            // The event's flag is applied to every listed object, so one event type both selects
            // and deselects a batch, and objects that are not listed keep their state.
            selectionModel.setSelected(object, event.isSelectAll());
        }
    }

    @Override
    public void onSelectionChange(SelectionChangeEvent event)
    {
        // The mode always receives the full selected set instead of individual changes.
        getMode().setSelectedObjects(selectionModel.getSelectedSet());
        localEventBus.fireEvent(new AdvListMassOperationRefreshEvent());
    }

    @Override
    public void onUpdateAdvlistSelection(UpdateAdvlistSelectionEvent event)
    {
        // Clearing first lets an update replace the selection entirely; without the flag, the
        // listed changes are applied on top of the current selection.
        if (event.isClearAll())
        {
            selectionModel.clear();
        }
        for (DtObject object : event.getSelectedObjects())
        {
            selectionModel.setSelected(object, true);
        }
        // Deselections run after selections, so an object that appears in both lists ends up
        // unselected.
        for (DtObject object : event.getUnSelectedObjects())
        {
            selectionModel.setSelected(object, false);
        }
    }

    @Override
    public void refresh()
    {
    }

    @Override
    protected void onHide()
    {
    }

    @Override
    protected void onShow()
    {
    }
}
