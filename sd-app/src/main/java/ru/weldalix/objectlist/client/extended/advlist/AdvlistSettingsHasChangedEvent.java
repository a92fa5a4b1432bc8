/*
 * GWT event that announces applied list settings. It carries three fixed flags: whether common
 * settings are used, whether they were modified, and whether the filter must be reset. A single
 * static TYPE identifies it, and dispatch calls onAdvlistSettingsChanged on each handler.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие изменения настроек списка
 */
public class AdvlistSettingsHasChangedEvent extends GwtEvent<AdvlistSettingsHasChangedEventHandler>
{
    /**
     * Returned by both getType and getAssociatedType, so handlers registered under getType()
     * receive every instance.
     */
    private static final Type<AdvlistSettingsHasChangedEventHandler> TYPE = new Type<AdvlistSettingsHasChangedEventHandler>();

    public static Type<AdvlistSettingsHasChangedEventHandler> getType()
    {
        return TYPE;
    }

    private final boolean commonSettings;
    private final boolean modified;
    private final boolean resetFilter;

    /**
     * Создаёт событие применения настроек 
     * 
     * @param commonSettings - Общие ли настройки используются
     * @param modified - Изменены ли настройки
     * @param resetFilter - Надо ли сбросить фильтр
     */
    public AdvlistSettingsHasChangedEvent(boolean commonSettings, boolean modified, boolean resetFilter)
    {
        this.commonSettings = commonSettings;
        this.modified = modified;
        this.resetFilter = resetFilter;
    }

    @Override
    public Type<AdvlistSettingsHasChangedEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public boolean isCommonSettings()
    {
        return commonSettings;
    }

    public boolean isModified()
    {
        return modified;
    }

    public boolean needResetFilter()
    {
        return resetFilter;
    }

    @Override
    protected void dispatch(AdvlistSettingsHasChangedEventHandler handler)
    {
        handler.onAdvlistSettingsChanged(this);
    }

}
