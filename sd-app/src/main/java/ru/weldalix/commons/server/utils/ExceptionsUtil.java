package ru.weldalix.commons.server.utils;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.IReadableException;

/**
 * Поиск исключений в цепочке причин и извлечение сообщений для пользователя.
 */
public final class ExceptionsUtil
{
    /**
     * Сообщение исключения для пользователя: отдельное сообщение для пользователя, иначе сообщение
     * исключения
     *
     * @return сообщение или null, если исключения нет
     */
    @CheckForNull
    public static String extractMessage(@Nullable Throwable e)
    {
        if (e == null)
        {
            return null;
        }
        // A readable exception without its own UI message falls back to getMessage().
        if (e instanceof IReadableException && ((IReadableException)e).getUiMessage() != null)
        {
            return ((IReadableException)e).getUiMessage();
        }
        return e.getMessage();
    }

    /**
     * Первое в цепочке причин (начиная с самого e) исключение указанного класса
     */
    @CheckForNull
    public static <T extends Throwable> T findCauseByClass(@Nullable Throwable e, Class<T> clazz)
    {
        return getException(e, clazz);
    }

    /**
     * Первое в цепочке причин (начиная с самого e) исключение, признак читаемости которого
     * ({@link IReadableException#isReadable()}) равен readable
     */
    @CheckForNull
    public static Throwable getException(@Nullable Throwable e, boolean readable)
    {
        Map<Throwable, Boolean> visited = new IdentityHashMap<>();
        // Visited exceptions are tracked by identity, and put returns null only on the first
        // visit. A cause chain that loops back therefore ends the search instead of repeating
        // forever.
        for (Throwable t = e; t != null && visited.put(t, Boolean.TRUE) == null; t = t.getCause())
        {
            if (t instanceof IReadableException && ((IReadableException)t).isReadable() == readable)
            {
                return t;
            }
        }
        return null;
    }

    /**
     * Первое в цепочке причин (начиная с самого e) исключение указанного класса
     */
    @CheckForNull
    public static <T extends Throwable> T getException(@Nullable Throwable e, Class<T> clazz)
    {
        Map<Throwable, Boolean> visited = new IdentityHashMap<>();
        // Same loop guard as above. isInstance also matches subclasses of clazz.
        for (Throwable t = e; t != null && visited.put(t, Boolean.TRUE) == null; t = t.getCause())
        {
            if (clazz.isInstance(t))
            {
                return clazz.cast(t);
            }
        }
        return null;
    }

    /**
     * Сообщение для пользователя из первого читаемого исключения в цепочке причин, иначе сообщение
     * самого исключения
     */
    public static String getReadableMessage(Throwable e)
    {
        Throwable readable = getException(e, true);
        // The message comes from the readable cause, not from e. e must not be null when no
        // readable cause exists.
        return readable != null ? extractMessage(readable) : e.getMessage();
    }

    /**
     * Последнее исключение в цепочке причин (само e, если причины нет)
     */
    public static Throwable getRootCause(Throwable e)
    {
        Map<Throwable, Boolean> visited = new IdentityHashMap<>();
        Throwable root = e;
        // The starting exception is marked visited, so a chain leading back to it stops at the
        // last new exception.
        visited.put(root, Boolean.TRUE);
        while (root.getCause() != null && visited.put(root.getCause(), Boolean.TRUE) == null)
        {
            root = root.getCause();
        }
        return root;
    }

    private ExceptionsUtil()
    {
    }
}
