package ru.weldalix.core.server.mail;

import java.util.Map;

/**
 * Сервис отправки почты
 */
public interface ISendMailService
{
    /**
     * @return новое письмо с текущими параметрами отправки
     */
    IMimeMailWrapper createMail();

    /**
     * Отправить письмо
     *
     * @param to получатели (адрес - имя)
     * @param subject тема
     * @param message текст
     * @param contentType тип содержимого текста
     */
    void send(Map<String, String> to, String subject, String message, String contentType);

    /**
     * Отправить подготовленное письмо
     *
     * @return идентификатор отправленного письма
     */
    Long sendMail(IMimeMailWrapper mail);
}
