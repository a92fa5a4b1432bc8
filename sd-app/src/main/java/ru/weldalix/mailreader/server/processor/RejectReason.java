package ru.weldalix.mailreader.server.processor;

/**
 * Причина отклонения письма
 */
public enum RejectReason
{
    /** Другая причина */
    OTHER,
    /** Недопустимые вложения */
    BAD_ATTACHMENTS,
    /** Некорректный адрес отправителя */
    INVALID_EMAIL,
    /** Слишком большое вложение */
    BIG_ATTACHMENT,
    /** Неверный формат письма */
    BAD_FORMAT,
    /** Не найден клиент */
    CLIENT_NOT_FOUND,
    /** Не найдено контактное лицо */
    CONTACT_NOT_FOUND,
    /** Письмо попало в черный список */
    BLACKLIST
}
