package ru.weldalix.core.server;

import javax.inject.Singleton;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Для хранения настроек скрипта на JavaScript
 */
@Component
@Singleton
public class JavaScriptConfiguration
{
    /**
     * Value comes from the eds.enable property; startup fails if the property cannot be resolved.
     */
    @Value("${eds.enable}")
    boolean enabled;

    /**
     *  Проверка включения ЭДС
     */
    public boolean isEdsEnabled()
    {
        return enabled;
    }
}
