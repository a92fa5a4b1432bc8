/*
 * Query event. A handler fills in the select-all value, and the code that fired the event reads it
 * back from selectAll() afterwards. The multi-selection controller answers with its header
 * checkbox value.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Получить значение свойства “Выбраны все”
 */
public class GetSelectAllObjectsEvent extends GwtEvent<GetSelectAllObjectsHandler>
{
    private static final Type<GetSelectAllObjectsHandler> TYPE = new Type<GetSelectAllObjectsHandler>();

    public static Type<GetSelectAllObjectsHandler> getType()
    {
        return TYPE;
    }

    /**
     * Stays null when no handler answers, so readers must allow for null.
     */
    private Boolean selectAll = null;

    @Override
    public Type<GetSelectAllObjectsHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Boolean selectAll()
    {
        return selectAll;
    }

    public void setSelectAll(Boolean selectAll)
    {
        this.selectAll = selectAll;
    }

    @Override
    protected void dispatch(GetSelectAllObjectsHandler handler)
    {
        handler.onGetSelectAllObjects(this);
    }

}
