package ru.weldalix.mailreader.client;

/**
 * Коды, которыми помечаются команды изменения конфигурации почты
 */
public interface MailreaderCommandCode {
    
    /** Добавление сервера входящей почты */
    String ADD_INBOUND_MAILSERVER = "addInboundMailServerConfig";
    /** Редактирование сервера входящей почты */
    String EDIT_INBOUND_MAILSERVER = "editInboundMailServerConfig";
    /** Удаление сервера входящей почты */
    String DELETE_INBOUND_MAILSERVER = "deleteInboundMailServerConfig";
    /** Включение сервера входящей почты */
    String ENABLE_INBOUND_MAILSERVER = "enableInboundMailServerConfig";
    /** Выключение сервера входящей почты */
    String DISABLE_INBOUND_MAILSERVER = "disableInboundMailServerConfig";
    /** Проверка конфигурации сервера входящей почты */
    String VALIDATE_INBOUND_MAILSERVER = "validateInboundMailServerConfig";

    /** Добавление правила почтового процессора */
    String ADD_MAILPROCESSOR = "addMailProcessorRule";
    /** Редактирование правила почтового процессора */
    String EDIT_MAILPROCESSOR = "editMailProcessorRule";
    /** Удаление правила почтового процессора */
    String DELETE_MAILPROCESSOR = "deleteMailProcessorRule";
    /** Включение правила почтового процессора */
    String ENABLE_MAILPROCESSOR = "enableMailProcessorRule";
    /** Выключение правила почтового процессора */
    String DISABLE_MAILPROCESSOR = "disableMailProcessorRule";

}
