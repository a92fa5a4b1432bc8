/*
 * Gives the page one identifier, created once for this singleton and returned unchanged on every
 * call.
 */
package ru.weldalix.core.client;

import com.google.inject.Singleton;

import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Идентификатор вкладки браузера
 */
@Singleton
public class BrowserTabIdetifier
{
    private String uuid = UUIDGenerator.get().nextUUID();

    /**
     * Возвращает идентификатор текущей вкладки
     */
    public String getTabId()
    {
        return uuid;
    }
}
