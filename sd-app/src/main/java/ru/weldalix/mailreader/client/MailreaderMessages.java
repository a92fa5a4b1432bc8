package ru.weldalix.mailreader.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс локализуемых сообщений для почтовой очереди уведомлений.
 */
@LocalizableResource.DefaultLocale("ru")
public interface MailreaderMessages extends Messages
{
    /**
     * Строка 'Добавить соединение'.
     *
     * @return Строка.
     */
    String addConnection();

    /**
     * Строка 'Кол-во некорректно обработанных'.
     *
     * @return Строка.
     */
    String brokenMailProcessingCount();

    /**
     * Строка 'Создание соединения'.
     *
     * @return Строка.
     */
    String connectionAdding();
    
    /**
     * Строка 'Редактирование соединения'.
     *
     * @return string.
     */
    String connectionEditing();

    /**
     * Строка 'Подключиться к {0}'.
     * 
     * @param host
     *            Хост.
     * @return Строка.
     */
    String connectTo(String host);

    /**
     * Строка 'Почта'.
     *
     * @return Строка.
     */
    String inboundMail();

    /**
     * Строка 'Обработка'.
     *
     * @return Строка.
     */
    String inboundMailProcessing();

    /**
     * Строка 'Сервер почты'.
     *
     * @return Строка.
     */
    String inboundMailServer();

    /**
     * Строка 'IP адрес'.
     *
     * @return Строка.
     */
    String ipAddress();

    /**
     * Локализованное 'Последняя'.
     *
     * @return Строка.
     */
    String lastVersion();

    /**
     * Строка 'Длина очереди обрабатываемой почты'.
     *
     * @return String.
     */
    String mailProcessingQueueSize();

    /**
     * Строка 'Правило обработки почты'.
     *
     * @return Строка.
     */
    String mailProcessingRule();

    /**
     * Строка 'Правила обработки почты'.
     *
     * @return Строка.
     */
    String mailProcessingRules();

    /**
     * Строка 'Процессор почты'.
     *
     * @return Строка.
     */
    String mailProcessor();

    /**
     * Строка 'Процессоры почты'.
     *
     * @return Строка.
     */
    String mailProcessors();

    /**
     * Строка 'Макс. кол-во одновременно обрабатываемых писем'.
     *
     * @return Строка.
     */
    String maxMailCountProcessedAtTime();

    /**
     * Строка 'Макс. кол-во писем получаемых за 1 раз'.
     *
     * @return Строка.
     */
    String maxMailCountReceivedAtTime();

    /**
     * Строка 'Добавление правила'.
     *
     * @return Строка.
     */
    String ruleAdding();
    
    /**
     * Строка 'Редактирование правила'.
     *
     * @return string.
     */
    String ruleEditing();
    
    /**
     * Строка 'Сохранять оригинал письма'.
     *
     * @return Строка.
     */
    String saveOriginalMail();

    /**
     * Строка 'Сканировать папки'.
     *
     * @return строка
     */
    String scanFolders();

    /**
     * Строка 'SSL соединение'.
     *
     * @return Строка.
     */
    String sslConnection();

    /**
     * Строка 'К списку серверов'.
     *
     * @return String.
     */
    String toHistory();

    /**
     * Строка 'К правилу обработки почты'.
     *
     * @return Строка.
     */
    String toMailProcessorRule();

    /**
     * Строка 'Назад к списку процессоров'.
     *
     * @return Строка.
     */
    String toMailProcessorsList();
}
