/*
 * GWT event that fills a select with advlist settings. It carries the private and common settings
 * lists and the id of the default settings, and dispatch passes the whole event to
 * onFillAdvlistSettings. Handlers register through getType() and are matched through
 * getAssociatedType(), and both return the same static TYPE.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.event.shared.GwtEvent;

import java.util.List;

import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;

/**
 * Событие заполнения select'а настройками advlist.
 */
public class FillAdvlistSettingsToSelectToolEvent
        extends GwtEvent<FillAdvlistSettingsToSelectToolEventHandler>
{
    /**
     * Возвращает тип события
     * 
     * @return тип события
     */
    public static Type<FillAdvlistSettingsToSelectToolEventHandler> getType()
    {
        // TYPE is declared lower in the class, but it is a static field set when the class loads,
        // so it is assigned before this method can run.
        return TYPE;
    }

    /**
     * Настройки personal
     */
    private List<AdvlistSettingsShort> privateSettings;
    /**
     * Настройки common
     */
    private List<AdvlistSettingsShort> commonSettings;
    /**
     * Идентификатор настроек по умолчанию
     */
    private long defaultId = 0;

    /**
     * Тип события
     */
    private static final Type<FillAdvlistSettingsToSelectToolEventHandler> TYPE =
            new Type<FillAdvlistSettingsToSelectToolEventHandler>();

    /**
     * The lists are kept as the given references and are not copied, so changes the sender makes
     * to them later are visible to handlers.
     */
    public FillAdvlistSettingsToSelectToolEvent(List<AdvlistSettingsShort> privateSettings,
            List<AdvlistSettingsShort> commonSettings, long defaultId)
    {
        this.privateSettings = privateSettings;
        this.commonSettings = commonSettings;
        this.defaultId = defaultId;
    }

    @Override
    public Type<FillAdvlistSettingsToSelectToolEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public List<AdvlistSettingsShort> getCommonSettings()
    {
        return commonSettings;
    }

    public long getDefaultId()
    {
        return defaultId;
    }

    public List<AdvlistSettingsShort> getPrivateSettings()
    {
        return privateSettings;
    }

    @Override
    protected void dispatch(FillAdvlistSettingsToSelectToolEventHandler handler)
    {
        handler.onFillAdvlistSettings(this);
    }
}
