package ru.weldalix.core.server.script.api;

import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для исходящих HTTP-запросов и работы с HTTP-сессией
 */
public interface IHttpClientApi extends ScriptApi
{
    /**
     * Выполняет GET-запрос и возвращает ответ в JSON
     */
    Map<String, Object> getJSON(String url);

    /**
     * Возвращает атрибут HTTP-сессии
     */
    Object getSessionAttribute(String attr);

    /**
     * Есть ли текущая HTTP-сессия
     */
    boolean hasHttpSession();

    /**
     * Выполняет POST-запрос с данными в JSON и возвращает ответ
     */
    Map<String, Object> postJSON(String url, @Nullable Map<String, Object> data);

    /**
     * Выполняет PUT-запрос с данными в JSON и возвращает ответ
     */
    Map<String, Object> putJSON(String url, @Nullable Map<String, Object> data, @Nullable Map<String, String> headers);

    /**
     * Удаляет атрибут HTTP-сессии
     */
    void removeSessionAttribute(String attr);

    /**
     * Устанавливает атрибут HTTP-сессии
     */
    void setSessionAttribute(String name, Object value);

    /**
     * Устанавливает таймаут запросов
     */
    void setTimeout(int value);
}
