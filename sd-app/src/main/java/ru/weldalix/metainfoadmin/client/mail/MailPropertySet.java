package ru.weldalix.metainfoadmin.client.mail;

/**
 * Метаинтерфейс для набора свойств класса MailLogRecord
 *
 */
public interface MailPropertySet
{
}
