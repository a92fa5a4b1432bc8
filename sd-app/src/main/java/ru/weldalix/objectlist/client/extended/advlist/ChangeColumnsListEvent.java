/*
 * GWT event that signals a change in the set of list columns, with a flag saying whether the table
 * should be refreshed. The advanced table controller handles it by rebuilding all columns through
 * resetColumns, without reading the flag.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие изменения колонок 
 */
public class ChangeColumnsListEvent extends GwtEvent<ChangeColumnsListEventHandler>
{
    private static final Type<ChangeColumnsListEventHandler> TYPE = new Type<ChangeColumnsListEventHandler>();

    public static Type<ChangeColumnsListEventHandler> getType()
    {
        return TYPE;
    }

    private boolean needRefresh;

    /**
     * Создаёт событие изменения колонок
     * 
     * @param needRefresh - необходимо ли обновить таблицу
     */
    public ChangeColumnsListEvent(boolean needRefresh)
    {
        this.needRefresh = needRefresh;
    }

    @Override
    public Type<ChangeColumnsListEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public boolean isNeedRefresh()
    {
        return this.needRefresh;
    }

    @Override
    protected void dispatch(ChangeColumnsListEventHandler handler)
    {
        handler.onChangeColumnsList(this);
    }

}
