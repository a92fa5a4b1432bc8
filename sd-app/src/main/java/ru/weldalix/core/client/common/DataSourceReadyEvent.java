/*
 * GWT event fired when components building a data tree have loaded their data source. Besides an
 * untyped source object, it carries selected values and a script-filter flag, which are set
 * through setters before firing; dispatch hands the event to onDataSourceReady.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.dto.SelectedValueDtObject;

/**
 * Событие означающее, что компоненты, формирующие дерево данных, загрузили данные в датасорс.
 */
public class DataSourceReadyEvent extends GwtEvent<DataSourceReadyEventHandler>
{
    /**
     * Handlers register with this shared TYPE, and getAssociatedType returns the same object so
     * that the event bus routes the event to them.
     */
    public static Type<DataSourceReadyEventHandler> getType()
    {
        return TYPE;
    }

    private static final Type<DataSourceReadyEventHandler> TYPE = new Type<>();
    private Object parent;
    private boolean isFilteredByScript;
    private SelectedValueDtObject selectedValues;

    /**
     * Leaves parent null.
     */
    public DataSourceReadyEvent()
    {
    }

    public DataSourceReadyEvent(Object source)
    {
        parent = source;
    }

    @Override
    public Type<DataSourceReadyEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Unchecked cast: if the caller expects the wrong type, a ClassCastException occurs where the
     * result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParent()
    {
        return (T)parent;
    }

    public SelectedValueDtObject getSelectedValues()
    {
        return selectedValues;
    }

    public boolean isFilteredByScript()
    {
        return isFilteredByScript;
    }

    public void setFilteredByScript(boolean isFilteredByScript)
    {
        this.isFilteredByScript = isFilteredByScript;
    }

    public void setSelectedValues(SelectedValueDtObject selectedValues)
    {
        this.selectedValues = selectedValues;
    }

    /**
     * @see com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared.EventHandler)
     */
    @Override
    protected void dispatch(DataSourceReadyEventHandler handler)
    {
        handler.onDataSourceReady(this);
    }
}
