/*
 * Wraps an object in a JDK dynamic proxy for one interface and runs every call inside
 * TransactionRunner.call with the default REQUIRED type. invoke calls the target reflectively and
 * unwraps InvocationTargetException so the runner sees the target's real exception. The runner
 * rethrows runtime exceptions as they are and wraps checked ones in
 * TransactionInvocationException.
 */
package ru.weldalix.core.server.jta;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/**
 * Прокси интерфейса, каждый вызов которого выполняется в транзакции через {@link TransactionRunner}.
 */
public final class TransactionInvocation implements InvocationHandler
{
    /**
     * Исключение, брошенное кодом, выполнявшимся в транзакции
     */
    public static class TransactionInvocationException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        public TransactionInvocationException(Throwable cause)
        {
            super(cause);
        }
    }

    /**
     * Создать прокси интерфейса iface, выполняющий вызовы target в транзакции
     */
    public static Object build(Class<?> iface, Object target)
    {
        // The proxy implements only iface. Calls to equals, hashCode and toString also reach
        // invoke, so they too run in a transaction.
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface },
                new TransactionInvocation(target));
    }

    private final Object target;

    private TransactionInvocation(Object target)
    {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
    {
        return TransactionRunner.call(new Callable<Object>()
        {
            @Override
            public Object call() throws Exception
            {
                try
                {
                    return method.invoke(target, args);
                }
                catch (InvocationTargetException e)
                {
                    // The cause is rethrown rather than the reflection wrapper. Checked exceptions
                    // are then wrapped by TransactionRunner, and Errors propagate unchanged.
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception)
                    {
                        throw (Exception)cause;
                    }
                    throw (Error)cause;
                }
            }
        });
    }
}
