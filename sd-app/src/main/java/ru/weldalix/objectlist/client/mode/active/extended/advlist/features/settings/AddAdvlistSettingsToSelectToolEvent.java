package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.common.base.Preconditions;
import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Сообщение о необходимости добавить настройки advlist в select
 */
public class AddAdvlistSettingsToSelectToolEvent
        extends GwtEvent<AddAdvlistSettingsToSelectToolEventHandler>
{
    /**
     * Настройки, которые необходимо прицепить к select'у
     */
    private final AdvlistSettingsClient settings;
    /**
     * Тип события
     */
    private final static Type<AddAdvlistSettingsToSelectToolEventHandler> TYPE =
            new Type<AddAdvlistSettingsToSelectToolEventHandler>();

    /**
     * The single static TYPE is the key handlers register under, so every instance of this event
     * reaches the same handlers.
     */
    public static Type<AddAdvlistSettingsToSelectToolEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Флаг сообщает, являются ли настройки новыми.
     */
    private boolean newSettings = false;

    public AddAdvlistSettingsToSelectToolEvent(AdvlistSettingsClient settings)
    {
        // A null settings object fails here with a NullPointerException, so a handler can rely on
        // getSettings never returning null.
        Preconditions.checkNotNull(settings);
        this.settings = settings;
    }

    /**
     * Delegates to the one-argument constructor so the null check runs before newSettings is set;
     * the one-argument form leaves the flag false.
     */
    public AddAdvlistSettingsToSelectToolEvent(AdvlistSettingsClient settings, boolean newSettings)
    {
        // это защитимся от NPE и инициализируем настройки
        this(settings);
        // а вот сюда подставим что выставили в конструкторе
        this.newSettings = newSettings;
    }

    @Override
    public Type<AddAdvlistSettingsToSelectToolEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public AdvlistSettingsClient getSettings()
    {
        return settings;
    }

    public boolean isNewSettings()
    {
        return newSettings;
    }

    /**
     * Calls the handler back with this event, so the handler reads the settings and the flag from
     * it.
     */
    @Override
    protected void dispatch(AddAdvlistSettingsToSelectToolEventHandler handler)
    {
        handler.onAddAdvlistSettings(this);
    }

}
