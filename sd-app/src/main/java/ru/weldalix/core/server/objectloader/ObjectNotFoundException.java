package ru.weldalix.core.server.objectloader;

/**
 * Исключения, когда объект, загружаемый по uuid, не найден
 * 
 */
@SuppressWarnings("serial")
public class ObjectNotFoundException extends PrefixObjectLoaderException
{
    /**
     * Plain debug message, not marked readable.
     */
    public ObjectNotFoundException(final String msg)
    {
        super(msg);
    }

    /**
     * @param msg
     *            - debug сообщение
     * @param readable
     *            - локализованное пользователю сообщение
     * @param ex
     *            - причина исключения
     */
    public ObjectNotFoundException(final String msg, final boolean readable, final Throwable ex)
    {
        // readable true means msg is already a user-facing localized text.
        super(msg, readable, ex);
    }
}
