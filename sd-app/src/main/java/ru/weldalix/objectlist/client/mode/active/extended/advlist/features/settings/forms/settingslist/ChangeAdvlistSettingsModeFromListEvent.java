/*
 * Carries settings whose mode was changed in the quick-settings table to handlers of this type,
 * and dispatch calls the handler's single method with the event. One static Type instance is the
 * key both for registering handlers and for routing every event of this class.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Событие изменения режима быстрых настроек (по умолчанию, доступные для выбора, недоступные) в таблице
 * быстрых настроек. Несет уже измененные настройки.
 */
public class ChangeAdvlistSettingsModeFromListEvent extends GwtEvent<ChangeAdvlistSettingsModeFromListEventHandler>
{
    /**
     * getType and getAssociatedType return this same instance, so handlers registered with getType
     * receive every fired event.
     */
    private static final Type<ChangeAdvlistSettingsModeFromListEventHandler> TYPE = new Type<>();

    public static Type<ChangeAdvlistSettingsModeFromListEventHandler> getType()
    {
        return TYPE;
    }

    private final AdvlistSettingsClient settings;

    public ChangeAdvlistSettingsModeFromListEvent(AdvlistSettingsClient settings)
    {
        this.settings = settings;
    }

    @Override
    public Type<ChangeAdvlistSettingsModeFromListEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public AdvlistSettingsClient getSettings()
    {
        return settings;
    }

    @Override
    protected void dispatch(ChangeAdvlistSettingsModeFromListEventHandler handler)
    {
        handler.onChangeAdvlistSettingsModeFromList(this);
    }
}
