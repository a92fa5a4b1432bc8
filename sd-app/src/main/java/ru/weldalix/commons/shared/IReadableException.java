package ru.weldalix.commons.shared;

/**
 * Исключение, сообщение которого можно показать пользователю.
 */
public interface IReadableException
{
    /**
     * @return сообщение для пользователя или null, если его нет
     */
    String getUiMessage();

    /**
     * @return true, если сообщение исключения предназначено для пользователя
     */
    boolean isReadable();
}
