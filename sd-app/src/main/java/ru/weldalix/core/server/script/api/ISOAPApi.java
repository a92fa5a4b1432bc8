package ru.weldalix.core.server.script.api;

import java.io.InputStream;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API по работе с SOAP-сервисами
 */
public interface ISOAPApi extends ScriptApi
{
    /**
     * Отправляет SOAP-запрос и возвращает ответ
     */
    InputStream sendRequest(String url, InputStream is);
}
