/*
 * GWT event carrying an AdvlistSettingsClient that is to be applied to the advlist. dispatch
 * passes the whole event to onSetAdvlistSettings. The constructor stores settings without the
 * Preconditions null check that AddAdvlistSettingsToSelectToolEvent makes, so the package-wide
 * non-null default is the only marker on this argument.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Установка настроек advlist
 * 
 *
 */
public class SetAdvlistSettingsEvent
        extends GwtEvent<SetAdvlistSettingsEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<SetAdvlistSettingsEventHandler> TYPE =
            new Type<SetAdvlistSettingsEventHandler>();

    public static Type<SetAdvlistSettingsEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Устанавливаемые настройки
     */
    private AdvlistSettingsClient settings;

    /**
     * The settings reference is stored as given and is not copied.
     */
    public SetAdvlistSettingsEvent(AdvlistSettingsClient settings)
    {
        this.settings = settings;
    }

    @Override
    public Type<SetAdvlistSettingsEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public AdvlistSettingsClient getSettings()
    {
        return settings;
    }

    @Override
    protected void dispatch(SetAdvlistSettingsEventHandler handler)
    {
        handler.onSetAdvlistSettings(this);
    }

}
