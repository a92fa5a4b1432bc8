package ru.weldalix.mailreader.server.queue;

import java.util.Date;
import java.util.List;

/**
 * Входящее письмо
 */
public interface IInboundMailMessage
{
    /**
     * @return вложения письма
     */
    List<? extends IInboundMailAttachment> getAttachments();

    /**
     * @return текст письма
     */
    String getBody();

    /**
     * @return адресаты копии одной строкой
     */
    String getCcAsString();

    /**
     * @return дата письма
     */
    Date getDate();

    /**
     * @return отправитель
     */
    IInboundMailAddress getFrom();

    /**
     * @return заголовки письма
     */
    String getHeader();

    /**
     * @return текст письма в формате HTML
     */
    String getHtmlBody();

    /**
     * @return исходное письмо
     */
    byte[] getOriginalMessage();

    /**
     * @return адресаты
     */
    IInboundMailAddress[] getRecipients();

    /**
     * @return тема письма
     */
    String getSubject();

    /**
     * @return адресаты "кому" одной строкой
     */
    String getToAsString();

    /**
     * Устанавливает текст письма в формате HTML
     */
    void setHtmlBody(String htmlBody);

    /**
     * Устанавливает исходное письмо
     */
    void setOriginalMessage(byte[] originalMessage);
}
