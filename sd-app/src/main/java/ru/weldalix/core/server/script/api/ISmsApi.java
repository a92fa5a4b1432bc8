package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для отправки SMS
 */
public interface ISmsApi extends ScriptApi
{
    /**
     * Отправляет SMS
     */
    void sendSms(String from, String phone, String text) throws Exception;
}
