package ru.weldalix.core.client;

import javax.inject.Inject;

import ru.weldalix.common.client.settings.SharedSettingsClientService;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Module that starts only when shared settings mark its code as installed.
 */
public abstract class AbstractModule implements Module
{
    /**
     * Нужно ли устанавливать данный модуль
     */
    @Inject
    protected SharedSettingsClientService settings;
    /**
     * Статус установки модуля
     */
    private boolean installed = false;

    /**
     * Creates its own ReadyState for callers that do not wait on one.
     */
    @Override
    public final void install()
    {
        install(new ReadyState(this));
    }

    /**
     * Стартует mvp-приложение модуля.
     * <p>
     * Вызывается, только если модуль значится установленным в настройках.
     * </p>
     */
    protected abstract void start(ReadyState readyState);

    @Override
    public final void install(ReadyState readyState)
    {
        // If the module is not listed, start is not called and isInstalled stays false.
        if (settings.isModuleInstalled(getCode()))
        {
            start(readyState);
            // Set after start returns, so an exception in start leaves the module not installed.
            installed = true;
        }
    }

    @Override
    public boolean isInstalled()
    {
        return installed;
    }
}
