package ru.weldalix.core.shared.dispatch;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение, выбрасываемое, когда пользователи пытаются создать суперпользователя
 *
 */
public class SuperUserCreationException extends FxException
{
    /** идентификатор сериализации */
    private static final long serialVersionUID = 7419068334439207075L;

    /**
     * The message is passed unchanged to FxException.
     */
    public SuperUserCreationException(String msg)
    {
        super(msg);
    }
}
