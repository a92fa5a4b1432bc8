package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API управления очередями
 */
public interface IQueueManagementApi extends ScriptApi
{
    /**
     * Получает количество ожидающих на обработку EventAction в очереди
     *
     * @return Количество сообщений в очереди
     */
    int getEventActionMessageCount();

    /**
     * Получает количество EventAction, добавленных в очередь
     *
     * @return Количество добавленных в очередь сообщений
     */
    int getEventActionMessagesAdded();

    /**
     * Получает количество ожиающих обработки изменений
     *
     * @return Количество ожидающих обработки изменений
     */
    int getIndexerMessagesCount();

    /**
     * Получает состояние индексации
     *
     * @return true, если индексация включена и работает
     */
    boolean getIndexerStatus();

    /**
     * Получает значение атрибута очереди JMS
     */
    Object getQueueAttribute(String queueName, String attributeName);

    /**
     * Запускает повторно прослушиватель очереди для индексации
     */
    void restartIndexer();
}
