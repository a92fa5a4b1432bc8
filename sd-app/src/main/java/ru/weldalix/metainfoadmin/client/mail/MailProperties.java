package ru.weldalix.metainfoadmin.client.mail;

/**
 * Набор свойств класса MailLogRecord для контейнера RULE
 *
 */
public interface MailProperties extends MailPropertySet
{
}
