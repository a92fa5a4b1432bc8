/*
 * Makes the JGroups lazy thread factory give the highest Java priority to each thread it creates
 * through newThread(group, r, name).
 */
package ru.weldalix.core.server.cluster.synchronization;

import org.jgroups.util.LazyThreadFactory;

/**
 * Фабрика создающая потоки с лучшим приоритетом.
 *
 *
 */
public class JGroupLazyHighPriorityThreadFactory extends LazyThreadFactory
{

    /**
     * Конструктор.
     *
     * @param baseName
     */
    public JGroupLazyHighPriorityThreadFactory(String baseName)
    {
        super(baseName, true, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Thread newThread(ThreadGroup group, Runnable r, String name)
    {
        Thread t = super.newThread(group, r, name);
        // The priority is raised after the parent has built and named the thread, so naming and
        // daemon settings still come from the parent.
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }

}
