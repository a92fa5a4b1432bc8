/*
 * Makes the JGroups default thread factory give maximum priority to each thread it builds through
 * the four-argument newThread hook.
 */
package ru.weldalix.core.server.cluster.synchronization;

import org.jgroups.util.DefaultThreadFactory;
import org.jgroups.util.ThreadFactory;

/**
 * Фабрика потоков кластеризации с повышенным приоритетом выполнения.
 *
 *
 */
public class JGroupsHighPriorityThreadFactory extends DefaultThreadFactory implements ThreadFactory
{

    public JGroupsHighPriorityThreadFactory(String baseName)
    {
        // The two flags are passed as in the lazy variant: in JGroups they select daemon threads
        // and numbered thread names.
        super(baseName, true, true);
    }

    @Override
    protected Thread newThread(Runnable r, String name, String addr, String cluster_name)
    {
        Thread retval = super.newThread(r, name, addr, cluster_name);
        // The priority is set after the parent has built and named the thread.
        retval.setPriority(Thread.MAX_PRIORITY);
        return retval;
    }
}
