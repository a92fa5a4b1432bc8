package ru.weldalix.commons.shared;

import java.util.Collection;

/**
 * Исключение, собирающее в себе несколько исключений (они добавляются как подавленные).
 */
public class FxExceptions extends FxException
{
    private static final long serialVersionUID = 1L;

    public FxExceptions()
    {
    }

    public FxExceptions(String msg)
    {
        super(msg);
    }

    public FxExceptions(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public FxExceptions(Throwable cause)
    {
        super(cause);
    }

    /**
     * Добавляет исключения к данному
     *
     * @param throwables добавляемые исключения
     * @return данное исключение
     */
    public FxExceptions addThrowables(Collection<? extends Throwable> throwables)
    {
        // Each element goes through addSuppressed, so a null element or this exception itself
        // makes it throw; elements before it stay added.
        for (Throwable t : throwables)
        {
            addSuppressed(t);
        }
        return this;
    }
}
