package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Этот класс реализует параметр комманды, которая содержит информацию о меню
 */
public abstract class NavigationSettingsAbstractCommandParam<T> extends CommandParam<T, NavigationSettings>
{

    /**
     * Настройки меню
     */
    private NavigationSettings settings;

    /**
     * Конструктор
     * 
     * @param settings
     * Настройки меню
     * @param callback
     * Обратный вызов
     */
    public NavigationSettingsAbstractCommandParam(NavigationSettings settings,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        // The cast to T makes the call resolve to the value constructor, not the value-source one,
        // so the parameter starts with a null value.
        this(settings, (T)null, callback);
    }

    /**
     * Конструктор
     * 
     * @param settings
     * Настройки меню
     * @param valueSource
     * Источник значения
     * @param callback
     * Обратный вызов
     */
    public NavigationSettingsAbstractCommandParam(NavigationSettings settings,
            @Nullable FactoryParam.ValueSource<T> valueSource,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        // Here the value is supplied later by the source; the settings are still held directly.
        super(valueSource, callback);
        this.settings = settings;
    }

    /**
     * Конструктор
     * 
     * @param settings
     * Настройки меню
     * @param value
     * Значение
     * @param callback
     * Обратный вызов
     */
    public NavigationSettingsAbstractCommandParam(NavigationSettings settings, @Nullable T value,
            @Nullable AsyncCallback<NavigationSettings> callback)
    {
        super(value, callback);
        this.settings = settings;
    }

    /**
     * Предоствляет настройки меню
     * 
     * @return
     * Настройки меню
     */
    public NavigationSettings getSettings()
    {
        return settings;
    }

    /**
     * Устанавливает настройки меню
     * 
     * @param settings
     * Настройки меню
     */
    public void setSettings(NavigationSettings settings)
    {
        // Replaces the settings that later commands read the tree and paths from; commands already
        // running keep the object they took.
        this.settings = settings;
    }
}
