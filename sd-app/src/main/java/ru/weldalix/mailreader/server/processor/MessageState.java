package ru.weldalix.mailreader.server.processor;

/**
 * Состояние обработки письма
 */
public enum MessageState
{
    /** Ошибка обработки */
    ERROR,
    /** Письмо отклонено */
    REJECT,
    /** Создан новый объект */
    NEW_BO,
    /** Письмо прикреплено к объекту */
    ATTACH,
    /** Исходящее письмо */
    OUTGOING
}
