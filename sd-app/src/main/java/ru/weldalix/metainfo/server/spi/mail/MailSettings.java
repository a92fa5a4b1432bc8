package ru.weldalix.metainfo.server.spi.mail;

import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Интерфейс для работы с настройками исходящих почтовых серверов
 */
public interface MailSettings
{
    /***
     * Получить конфигурацию исходящего почтового сервера
     * @return конфигурация исходящего почтового сервера
     */
    OutgoingMailServerConfig getOutgoingMailServerConfig();

    /***
     * Получить параметры отправки сообщений
     * @return прараметры отправки сообщений
     */
    SendMailParameters getSendMailParameters();
}
