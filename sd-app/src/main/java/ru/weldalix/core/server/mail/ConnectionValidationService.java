package ru.weldalix.core.server.mail;

import java.util.Date;
import java.util.List;

import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Сервис проверки соединения с почтовым сервером
 *
 */
public interface ConnectionValidationService
{

    /**
     * Обработать исключение при соединении с сервером входящей почты
     *
     * @param startDate
     *            - время начала проверки соединения
     * @param mailServerConfig
     *            - конфиг
     * @param e
     *            - исключение
     */
    public void handleInboundMailConnectionException(Date startDate, InboundMailServerConfig mailServerConfig, Exception e);

    /**
     * Обработать исключение при соединении с сервером исходящей почты
     *
     * @param startDate
     *            - время начала проверки соединения
     * @param mailServerConfig
     *            - конфиг
     * @param e
     *            - исключение
     */
    public void handleOutgoingMailConnectionException(Date startDate, OutgoingMailServerConfig mailServerConfig, Exception e);

    /**
     * Сообщить об ошибке подключения сервиса к почтовым папкам. (не соответсвие списка таких папок)
     *
     * @param startDate
     *            - время начала проверки соединения
     * @param mailServerConfig
     *            - конфиг
     * @param invalidFolders
     *            - невалидные папки
     */
    public void hasInvalidFolders(Date startDate, InboundMailServerConfig mailServerConfig, List<String> invalidFolders);

    /**
     * Выполнить проверку соединения с сервером входящей почты
     *
     * @param code
     *            - код конфига
     */
    public InboundMailServerConfig validateInboundMailServerConfig(String code);

    /**
     * Выполнить проверку соединения с сервером исходящей почты
     */
    public OutgoingMailServerConfig validateOutgoingMailServerConfig();
}
