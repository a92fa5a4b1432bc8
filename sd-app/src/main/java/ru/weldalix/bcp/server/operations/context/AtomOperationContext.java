package ru.weldalix.bcp.server.operations.context;

import javax.annotation.Nullable;

import ru.weldalix.bcp.server.registry.IBOProcess;

/**
 * Контекст выполнения атомарной операции: идентификатор операции в процессе, контекст бизнес-процесса и сам процесс.
 * Переменные читаются и записываются в контекст бизнес-процесса.
 *
 * @param <T> тип контекста бизнес-процесса
 */
public class AtomOperationContext<T extends IBOContext>
{
    private final String id;
    private final T context;
    private final IBOProcess process;

    public AtomOperationContext(String id, T context, IBOProcess process)
    {
        this.id = id;
        this.context = context;
        this.process = process;
    }

    /**
     * @return контекст бизнес-процесса
     */
    public T getContext()
    {
        return context;
    }

    /**
     * @return идентификатор операции в процессе
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return бизнес-процесс, в котором выполняется операция
     */
    public IBOProcess getProcess()
    {
        return process;
    }

    /**
     * Property access is delegated to the process context, so every operation of one process reads
     * and writes the same variables.
     */
    public <V> V getProperty(String name)
    {
        return context.<V> getProperty(name);
    }

    /**
     * The default comes from the context's own rule; for OperationContext it is used only when the
     * name is absent.
     */
    public <V> V getProperty(String name, V defaultValue)
    {
        return context.getProperty(name, defaultValue);
    }

    public boolean hasProperty(String name)
    {
        return context.hasProperty(name);
    }

    public <V> void setProperty(String name, @Nullable V value)
    {
        context.setProperty(name, value);
    }
}
