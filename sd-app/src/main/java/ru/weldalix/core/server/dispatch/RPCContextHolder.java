package ru.weldalix.core.server.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Хранилище информации о том, в каком контексте выполняются действия
 *
 */
public class RPCContextHolder
{
    /**
     * One action per thread. It is never cleared here, so the value stays until the next init on
     * that thread.
     */
    private static ThreadLocal<Action<?>> actionHolder = new ThreadLocal<Action<?>>();

    /**
     * @return действие, для которого сейчас осуществляется обработка
     */
    public static Action<?> get()
    {
        return actionHolder.get();
    }

    /**
     * Инициализировать данными о том, какое действие обрабатывается
     */
    public static void init(Action<?> action)
    {
        actionHolder.set(action);
    }

    /**
     * @param action - действие
     * @return является это действие текущим обрабатываемым
     */
    public static boolean isRPCAction(Action<?> action)
    {
        // Compares by identity: an equal but different action instance returns false.
        return get() == action;
    }
}
