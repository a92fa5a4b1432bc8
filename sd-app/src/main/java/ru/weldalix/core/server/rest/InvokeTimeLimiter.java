/*
 * An AOP aspect that caches the return value of each method annotated with LimitInvokeFrequency
 * for value() milliseconds, so calls inside that window get the earlier result instead of running
 * the method. restrict checks the shared cache, takes a per-signature lock waiting at most
 * timeout() milliseconds, checks again, and only then proceeds and records the result with its
 * time. Both static maps are shared by all instances and keyed by the join point's long string,
 * and their entries are never removed.
 */
package ru.weldalix.core.server.rest;

import com.google.common.collect.Maps;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;

@Aspect
@Component
@Order(Ordered.LOWEST_PRECEDENCE)
public class InvokeTimeLimiter
{
    /**
     * A cache entry holds the completion time and a weak reference, so a result that nothing else
     * references can be collected and then counts as expired.
     */
    private static final class MethodInvoke
    {
        private final long invokeTime;
        private final WeakReference<Object> invokeResult;

        public MethodInvoke(long lastInvokeTimeMillis, Object result)
        {
            this.invokeTime = lastInvokeTimeMillis;
            this.invokeResult = new WeakReference<Object>(result);
        }

        public Object getInvokeResult()
        {
            return invokeResult.get();
        }

        public long getInvokeTime()
        {
            return invokeTime;
        }
    }

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface LimitInvokeFrequency
    {
        /**
         * Время в миллисекундах для получения лока на выполнение метода.<br/>
         * По истечении этого времени метод не выполняется и выбрасывается исключение
         */
        long timeout();

        /**
         * Время в миллисекундах, после которого без изменений будет повторно выполняться метод
         */
        long value();
    }

    private static final ConcurrentMap<String, MethodInvoke> lastMethodInvokes = Maps.newConcurrentMap();
    private static final ConcurrentMap<String, Lock> methodLocks = Maps.newConcurrentMap();

    /**
     * Метод ограничивает частоту запуска выполнения метода.<br>
     * До тех пор, пока с прошлого выполнения прошло меньше <code>invokeFrequency.value()</code> миллисекунд,
     * метод будет возвращать результат предыдущего исполнения.<br> Соответственно, если прошло больше
     * <code>invokeFrequency.value()</code> миллисекунд с прошлого выполнения, метод отработает сначала.
     */
    @Around(value = "@annotation(invokeFrequency)")
    public Object restrict(ProceedingJoinPoint pjp, LimitInvokeFrequency invokeFrequency)
        throws Throwable
    {
        final long limitMillis = invokeFrequency.value();
        // The key comes from the join point text, not from argument values, so calls with
        // different arguments share one cached result.
        String signature = pjp.toLongString();
        Object invokeResult = getLastInvokeResult(signature, limitMillis);
        // A null result, whether returned by the method or collected, counts as a miss, so such
        // methods run on every call.
        if(invokeResult == null)
        {
            Lock lock = getLock(signature);
            // A caller that cannot get the lock within timeout() ms fails with FxException and
            // does not wait for the running invocation.
            if(!lock.tryLock(invokeFrequency.timeout(), TimeUnit.MILLISECONDS)) {
                throw new FxException("Wait timeout of method invocation result exceeded");
            }

            try
            {
                // A thread that waited while another thread ran the method picks up that fresh
                // result here and does not run the method again.
                invokeResult = getLastInvokeResult(signature, limitMillis);
                if(invokeResult == null)
                {
                    invokeResult = pjp.proceed();
                    // Example: with value 5000 and completion at t=1000, calls up to t=5999 get
                    // the cached object and a call at t=6000 runs again. If proceed throws,
                    // nothing is stored and the finally block still releases the lock.
                    lastMethodInvokes.put(signature, new MethodInvoke(System.currentTimeMillis(), invokeResult));
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return invokeResult;
    }

    private Object getLastInvokeResult(String signature, long limitMillis)
    {
        if(lastMethodInvokes.containsKey(signature))
        {
           MethodInvoke lastMethodInvoke = lastMethodInvokes.get(signature);
           Object lastInvokeResult = lastMethodInvoke.getInvokeResult();
            if(lastInvokeResult != null && System.currentTimeMillis() - lastMethodInvoke.getInvokeTime() < limitMillis)
            {
                return lastInvokeResult;
            }
        }
        return null;
    }

    private Lock getLock(String signature)
    {
        if(methodLocks.containsKey(signature))
        {
            return methodLocks.get(signature);
        }

        Lock lock = new ReentrantLock();
        // putIfAbsent makes racing threads agree on one lock; a thread that loses the race drops
        // its new lock and uses the stored one.
        Lock previousLock = methodLocks.putIfAbsent(signature, lock);
        return previousLock == null ? lock : previousLock;
    }
}
