package ru.weldalix.common.server.sms;

/**
 * Сервис для отправки SMS на указанный номер.
 */
public interface ISmsService
{
    /**
     * Sends one text message; any failure is reported by throwing.
     */
    void sendSms(String from, String to, String message) throws Exception;
}
