package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с поиском
 */
public interface ISearchApi extends ScriptApi
{
    /**
     * Переиндексирует все объекты
     */
    void reindexAll();
}
