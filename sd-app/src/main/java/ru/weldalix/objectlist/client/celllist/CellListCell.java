/*
 * Abstract cell for list items shown as a cell list, turning clicks on elements that carry an
 * action code attribute into list action events. Clicks are the only browser events it receives.
 * It reads the code from the clicked element itself and posts an ObjectListActionEvent holding
 * just the cell's object onto the list-local event bus. Subclasses render the markup and can use
 * the injected permission checker to decide which action elements to show.
 */
package ru.weldalix.objectlist.client.celllist;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collections;

import javax.inject.Named;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;

/**
 * Ячейка списка объектов, отображаемого списком ячеек.<br>
 * Нажатие на элемент ячейки с атрибутом "_code" инициирует действие с этим кодом над объектом ячейки.
 */
public abstract class CellListCell extends AbstractCell<DtObject>
{
    /**
     * Атрибут элемента ячейки, содержащий код действия
     */
    private static final String ACTION_CODE_ATTR = "_code";

    /**
     * Проверка доступности действий для объекта ячейки
     */
    @Inject
    protected Provider<ObjectListActionPermissionChecker> actionPermissionChecker;

    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    protected CellListCell()
    {
        // Registering "click" here is what makes clicks reach onBrowserEvent; other event types
        // never arrive.
        super("click");
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, DtObject value, NativeEvent event,
            ValueUpdater<DtObject> valueUpdater)
    {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        EventTarget target = event.getEventTarget();
        // Empty rows, non-click events and targets that Element.is rejects all stop here, so
        // Element.as below is only applied to a real element.
        if (value == null || !"click".equals(event.getType()) || !Element.is(target))
        {
            return;
        }
        // Only the exact clicked element is read, so a click on a child nested inside an element
        // carrying the code finds no code and fires nothing.
        String action = Element.as(target).getAttribute(ACTION_CODE_ATTR);
        if (action != null && !action.isEmpty())
        {
            // The event carries a one-element set, so handlers receive exactly this row's object.
            localEventBus.fireEvent(new ObjectListActionEvent(Collections.singleton(value), action));
        }
    }
}
