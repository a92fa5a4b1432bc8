package ru.weldalix.admin.server.log;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Интерфейс построителя лог-сообщений для настроек подсистемы электронной почты
 */
public interface MailSettingsLogService
{
    /**
     * Создание информации об исходящем сервере электронной почты
     * @param config - конфигурация сервера, над которой произошло событие
     * @return {@link MapProperties}
     */
    MapProperties getOutgoingMailServerInfo(OutgoingMailServerConfig config);

    /**
     * Редактирование исходящего сервера
     * @param config - конфигурация сервера, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void outgoingMailServerEdit(OutgoingMailServerConfig config, MapProperties changedAttr);

    /**
     * Создание информации о входящем сервере электронной почты
     * @param config - конфигурация сервера
     * @return {@link MapProperties}
     */
    MapProperties getInboundMailServerInfo(InboundMailServerConfig config);

    /**
     * Добавление входящего сервера
     * @param config - конфигурация сервера, над которым произошло событие
     */
    void inboundMailServerAdd(InboundMailServerConfig config);

    /**
     * Редактирование входящего сервера
     * @param config - конфигурация сервера, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void inboundMailServerEdit(InboundMailServerConfig config, MapProperties changedAttr);

    /**
     * Удаление сервера
     * @param config - конфигурация сервера, над которым произошло событие
     */
    void inboundMailServerDelete(InboundMailServerConfig config);

    /**
     * Создание информации о правиле обработки сообщений
     * @param rule - правило, над которой произошло событие
     * @return {@link MapProperties}
     */
    MapProperties getMailProcessorRuleInfo(MailProcessorRule rule);

    /**
     * Добавление правила обработки сообщений
     * @param rule - правило, над которым произошло событие
     */
    void mailProcessorRuleAdd(MailProcessorRule rule);

    /**
     * Редактирование правила обработки сообщений
     * @param rule - правило, над которым произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void mailProcessorRuleEdit(MailProcessorRule rule, MapProperties changedAttr);

    /**
     * Удаление правила обработки сообщений
     * @param rule - правило, над которым произошло событие
     */
    void mailProcessorRuleDelete(MailProcessorRule rule);

    /**
     * Редактирование общих настроек отправки сообщений
     * @param parameters - параметры, над которыми произошло событие
     * @param changedAttr - список изменённых атрибутов
     */
    void sendMailParametersEdit(SendMailParameters parameters, MapProperties changedAttr);

    /**
     * Получить текстовое представление настроек общих параметров электронной почты.
     * @param parameters - общие настройки отправки писем
     * @return {@link MapProperties}
     */
    MapProperties getSendMailParametersInfo(SendMailParameters parameters);

}
