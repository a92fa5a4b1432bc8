package ru.weldalix.mailreader.server.processor;

/**
 * Стандартная обработка письма
 */
public class StandardProcessMail
{
}
