// Stand-in for the AggreGate class ContextManager: owns the in-memory context tree from its root and
// delivers fired events to listeners, in the caller's thread or in its own.
package com.tibbo.aggregate.common.context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tibbo.aggregate.common.data.Event;
import com.tibbo.aggregate.common.event.EventHandlingException;

/**
 * Дерево контекстов от корня и доставка событий слушателям.
 */
public class ContextManager<C extends Context>
{
    private final Context root = new Context(this, "", "");

    private volatile ExecutorService eventThread;

    @SuppressWarnings("unchecked")
    public C getRoot()
    {
        return (C)root;
    }

    /**
     * Контекст по пути или null.
     */
    public Context get(String path)
    {
        Context context = root;
        if (path.isEmpty())
        {
            return context;
        }
        for (String name : path.split("\\."))
        {
            context = context.getChild(name);
            if (context == null)
            {
                return null;
            }
        }
        return context;
    }

    /**
     * Начать доставку событий; async - в отдельном потоке, иначе в потоке, создавшем событие.
     */
    public synchronized void start(boolean async)
    {
        stop();
        if (async)
        {
            eventThread = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Прекратить доставку событий и отписать всех слушателей.
     */
    public synchronized void stop()
    {
        root.removeAllListeners();
        if (eventThread != null)
        {
            eventThread.shutdown();
            eventThread = null;
        }
    }

    void deliver(final DefaultContextEventListener listener, final Event event)
    {
        ExecutorService executor = eventThread;
        if (executor == null)
        {
            handle(listener, event);
        }
        else
        {
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    handle(listener, event);
                }
            });
        }
    }

    private static void handle(DefaultContextEventListener listener, Event event)
    {
        try
        {
            listener.handle(event);
        }
        catch (EventHandlingException | RuntimeException e)
        {
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
        }
    }
}
