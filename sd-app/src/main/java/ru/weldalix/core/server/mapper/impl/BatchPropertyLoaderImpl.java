/*
 * Keeps a per-thread stack of batch contexts, so values loaded once while a collection is being
 * mapped can be stored and read back for the whole collection. putBatch pushes a context holding a
 * copy of the collection and popBatch removes it, checking that it is the one expected. Getters
 * and setProperty act on the top context. Calls must be paired, last in first out, on the same
 * thread.
 */
package ru.weldalix.core.server.mapper.impl;

import java.util.Collection;
import java.util.Stack;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.mapper.BatchPropertyLoader;
import ru.weldalix.core.shared.utils.ObjectUtils;

@Component
public class BatchPropertyLoaderImpl implements BatchPropertyLoader
{
    /**
     * Being ThreadLocal, each thread sees only its own stack; the stack is made on the first
     * putBatch of that thread.
     */
    private ThreadLocal<Stack<BatchPropertyLoaderContext>> contexts = new ThreadLocal<Stack<BatchPropertyLoaderContext>>();

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<?> getBatch()
    {
        return getContext().getBatch();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <V> V getProperty(String key)
    {
        return (V) getContext().getProperties().get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBatchLoad(Object key)
    {
        // Checks with equals against the copied list; outside batch mode the fallback list is
        // empty, so this is false.
        return getContext().getBatch().contains(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void popBatch(Collection<?> batch)
    {
        Stack<BatchPropertyLoaderContext> stack = contexts.get();
        // Reached when no putBatch came first on this thread, or all pushed batches were already
        // popped.
        if (stack == null || stack.isEmpty())
        {
           // работа в батч режиме не была инициализирована
           throw new FxException("Batches is empty");
        }
        // удаляем верхнеий контекст
        BatchPropertyLoaderContext context = stack.pop();
        // The context is popped before this check, so on a mismatch it is already removed when the
        // exception is thrown.
        if(!ObjectUtils.equalsDeep(batch, context.getBatch()))
        {
            throw new FxException("Incorrect batch in stack  - " + context.getBatch() + " need - " + batch);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putBatch(Collection<?> batch)
    {
        Stack<BatchPropertyLoaderContext> stack = contexts.get();
        
        if (stack == null)
        {
            // работа в батч режиме инициализируется
            stack = new Stack<BatchPropertyLoaderContext>();
            contexts.set(stack);
        }

        // создаем контекст для текущей коллекции
        BatchPropertyLoaderContext context = new BatchPropertyLoaderContext(batch);
        stack.push(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProperty(String key, Object value)
    {
        // Outside batch mode getContext returns a new context that is not kept, so the value is
        // not stored.
        getContext().getProperties().put(key, value);
    }

    /**
     * возвращает текущий контекст
     * @return
     */
    private BatchPropertyLoaderContext getContext()
    {
        Stack<BatchPropertyLoaderContext> stack = contexts.get();
        // The fallback context has an empty batch and no properties, so reads outside batch mode
        // give false or null.
        return stack == null || stack.isEmpty() ? new BatchPropertyLoaderContext() : stack.peek();
    }
}
