package ru.weldalix.core.server.mail;

import javax.activation.DataSource;

/**
 * Письмо, подготавливаемое к отправке: адресаты, тема, текст и вложения
 */
public interface IMimeMailWrapper
{
    /**
     * Добавить текст в конец тела письма
     */
    void addText(String text);

    /**
     * Добавить получателя
     *
     * @param personal имя получателя
     * @param email адрес получателя
     */
    void addTo(String personal, String email);

    /**
     * Прикрепить к письму вложение
     *
     * @param src источник данных вложения
     * @param filename имя файла вложения
     */
    void attachFile(DataSource src, String filename);

    /**
     * @return собирается ли письмо средствами Apache Commons Email
     */
    boolean isApacheCommonsEmail();

    /**
     * Задать тему письма
     */
    void setSubject(String subject);
}
