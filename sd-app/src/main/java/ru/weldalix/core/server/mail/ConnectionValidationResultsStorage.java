package ru.weldalix.core.server.mail;

import java.util.Date;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.mailreader.shared.receiver.HasValidationProperties;

/**
 * Сервис для работы с результатами проверки соединений с почтовыми серверами
 *
 */
public interface ConnectionValidationResultsStorage
{
    /**
     * Заполнить конфиг актуальной информацией о проверке соединения
     *
     * @param config
     *            - конфиг
     */
    public <T extends HasValidationProperties & HasCode> void fetchValidationProperties(T config);

    /**
     * Установить в хранилище статус - что обрабатывается
     *
     * @param code
     *            - код конфига
     */
    public void setConnecting(String code);

    /**
     * Сообщить в хранилище, что соединение по данному коду не валидно.
     *
     * @param startDate
     *            - время начала проверки соединения
     * @param code
     *            - код конфига
     * @param failReason
     *            - причина невалидности
     */
    public void setInvalid(Date startDate, String code, String failReason);

    /**
     * Сообщить в хранилище, что соединение по данному коду не валидно.
     *
     * @param startDate
     *            - время начала проверки соединения
     * @param code
     *            - код конфига
     * @param status
     *            - текст локализации
     * @param desciption
     *            - описание ошибки сервиса
     */
    public void setInvalid(Date startDate, String code, String status, String desciption);

    /**
     * Сообщить в хранилище, что соединение выполнено успешно
     *
     * @param startDate
     *            - время начала проверки соединения
     * @param code
     *            - код конфига
     */
    public void setValid(Date startDate, String code);
}
