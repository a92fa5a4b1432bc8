package ru.weldalix.core.server.jms;

import java.io.Serializable;

/**
 * Базовый класс сообщения для асинхронного выполнения задач
 *
 */
public interface IAsyncMessage extends Serializable
{
    /**
     * Возвращает код сообщения, определяющий его обработчика.
     * @return код сообщения
     */
    String getCode();

    /**
     * Используется для чтения из сообщения информации, фиксируемой при помощи сохранения
     * @param message - полученное сообщение
     */
    void readMessage(Serializable message);

    /**
     * Используется для сохранения информации, актуальной во время отправки сообщения
     * @return - информация, необходимая для восстановления
     */
    Serializable saveMessage();
}
