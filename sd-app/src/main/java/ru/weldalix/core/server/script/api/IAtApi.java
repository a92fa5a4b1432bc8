package ru.weldalix.core.server.script.api;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для механизма at
 */
public interface IAtApi extends ScriptApi
{
    /**
     * Очищает собранные сведения о выполненных скриптах
     */
    void clearScripts();

    /**
     * Возвращает количество запусков скрипта
     */
    int countScriptRuns(String script);

    /**
     * Включает или выключает сбор сведений о выполнении скриптов
     */
    void enableCollectScripts(boolean collectScripts);

    /**
     * Возвращает ошибки выполнения скриптов
     */
    List<String> getErrors();

    /**
     * Возвращает ошибки выполнения скриптов
     */
    List<String> getErrors(String script);

    /**
     * Возвращает последнюю ошибку выполнения скрипта
     */
    String getLastError(String script);

    /**
     * Возвращает состояние последнего выполнения скрипта
     */
    String getLastState(String script);

    /**
     * Возвращает выполненные скрипты и их ошибки
     */
    Map<String, String> getScriptsAndErrors();

    /**
     * Включен ли сбор сведений о выполнении скриптов
     */
    boolean isCollectScripts();
}
