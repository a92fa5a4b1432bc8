/*
 * An event naming an action code and the list objects it applies to. Dispatch passes it to each
 * ObjectListActionHandler registered under the shared static type, and that handler decides how to
 * run the action.
 */
package ru.weldalix.objectlist.client.actionhandler;

import com.google.gwt.event.shared.GwtEvent;

import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Событие выполнения действия над объектами списка
 */
public class ObjectListActionEvent extends GwtEvent<ObjectListActionHandler>
{
    /**
     * This single instance is shared by every action event. Handlers register under it, and
     * getAssociatedType returns it so the bus routes the event.
     */
    private static final Type<ObjectListActionHandler> TYPE = new Type<ObjectListActionHandler>();

    public static Type<ObjectListActionHandler> getType()
    {
        return TYPE;
    }

    /**
     * The collection is stored as given, with no copy, so handlers iterate the caller's
     * collection.
     */
    private final Collection<DtObject> values;
    private final String action;

    /**
     * @param values - объекты, над которыми выполняется действие
     * @param action - код действия
     */
    public ObjectListActionEvent(Collection<DtObject> values, String action)
    {
        this.values = values;
        this.action = action;
    }

    /**
     * Код действия
     */
    public String getAction()
    {
        return action;
    }

    @Override
    public Type<ObjectListActionHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Объекты, над которыми выполняется действие
     */
    public Collection<DtObject> getValues()
    {
        return values;
    }

    @Override
    protected void dispatch(ObjectListActionHandler handler)
    {
        handler.onObjectListAction(this);
    }
}
