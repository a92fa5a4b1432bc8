/*
 * Action column of an extended list. Each row cell renders the action icon when the action is
 * available for that row's object, and otherwise the disabled icon or nothing. A click on an
 * available cell fires an ObjectListActionEvent with that object onto the list-local event bus.
 * setContext must be called before the column renders or receives events, since both read the
 * description.
 */
package ru.weldalix.objectlist.client.extended.columns.action;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collections;

import javax.inject.Named;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListCellTemplates;

/**
 * Колонка действия расширенного списка: показывает иконку действия и по нажатию
 * инициирует {@link ObjectListActionEvent} для объекта строки.
 */
public class ExtendedListActionColumn implements IsColumn<DtObject, DtObject>
{
    @Inject
    private ExtendedListCellTemplates templates;
    @Inject
    private Provider<ObjectListActionPermissionChecker> permissionChecker;
    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    /**
     * Null until setContext is called; rendering or clicking before then would fail on it.
     */
    private ExtendedListActionCellContext context;

    /**
     * The cell registers "click" so that clicks reach the column's onBrowserEvent.
     */
    private final Column<DtObject, DtObject> column = new Column<DtObject, DtObject>(new AbstractCell<DtObject>(
            "click")
    {
        @Override
        public void render(Cell.Context ctx, DtObject value, SafeHtmlBuilder sb)
        {
            // Empty rows render no markup.
            if (value == null)
            {
                return;
            }
            if (isEnabled(value))
            {
                sb.append(templates.actionCell(context.getIcon(), context.getIconHover(), context.getTitle(),
                        context.getAction(), context.getDebugId()));
            }
            else if (context.getIconDisabled() != null)
            {
                // The disabled icon is used for both the normal and hover states, so hovering does
                // not make the action look usable.
                sb.append(templates.actionCell(context.getIconDisabled(), context.getIconDisabled(),
                        context.getTitle(), context.getAction(), context.getDebugId()));
            }
        }
    })
    {
        @Override
        public DtObject getValue(DtObject object)
        {
            // The column value is the row object itself, so both the cell and the click handler
            // see the whole object.
            return object;
        }

        @Override
        public void onBrowserEvent(Cell.Context ctx, Element elem, DtObject value, NativeEvent event)
        {
            super.onBrowserEvent(ctx, elem, value, event);
            // Availability is checked again at click time, so a cell shown as unavailable never
            // fires. A click anywhere in the cell counts, not only a click on the icon.
            if ("click".equals(event.getType()) && value != null && isEnabled(value))
            {
                // The event carries the action code, not the column code, for exactly one object.
                localEventBus.fireEvent(new ObjectListActionEvent(Collections.singleton(value), context.getAction()));
            }
        }
    };

    @Override
    public Column<DtObject, DtObject> asColumn()
    {
        return column;
    }

    /**
     * Устанавливает описание колонки действия
     */
    public ExtendedListActionColumn setContext(ExtendedListActionCellContext context)
    {
        this.context = context;
        // Returns this, so creation and configuration can be chained.
        return this;
    }

    private boolean isEnabled(DtObject value)
    {
        // Both the description's predicate, applied to the object's UUID, and the permission
        // checker must allow the action; with no predicate, only the permission checker decides.
        // For example, if the predicate passes but the checker rejects "edit", the result is
        // false.
        return context.isEnabled(value.getUUID()) && permissionChecker.get().hasAction(value, context.getAction());
    }
}
