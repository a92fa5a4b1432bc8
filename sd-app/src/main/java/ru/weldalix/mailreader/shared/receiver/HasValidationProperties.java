package ru.weldalix.mailreader.shared.receiver;

import ru.weldalix.metainfo.shared.elements.mail.ValidationProperties;

/**
 * Объект, хранящий результаты проверки соединения
 */
public interface HasValidationProperties
{
    /**
     * Параметры последней проверки соединения
     */
    ValidationProperties getValidationProperties();

    /**
     * Устанавливает параметры последней проверки соединения
     */
    void setValidationProperties(ValidationProperties properties);
}
