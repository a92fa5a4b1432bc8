package ru.weldalix.metainfo.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Базовое событие, на событии можно отменять и добавлять сообщения об ошибках.
 * Получение списка сообщений и идентификатор обрабатываемого объекта.
 */
public abstract class AbstractCancelMessage extends ApplicationEvent
{
    /**
     * Once set, the flag is never cleared by this class; any listener calling cancel() vetoes the
     * operation for every later reader.
     */
    private boolean canceled;
    /**
     * Package-visible and returned directly by getMessages(), so listeners append to the same
     * list; messages accumulate in the order listeners add them.
     */
    List<String> messages = new ArrayList<String>();

    public AbstractCancelMessage(Object source)
    {
        super(source);
    }

    public void addMessage(String message)
    {
        messages.add(message);
    }

    public void cancel()
    {
        canceled = true;
    }

    public List<String> getMessages()
    {
        return messages;
    }

    public boolean isCanceled()
    {
        return canceled;
    }
}
