package ru.weldalix.core.server.scheduler;

import org.quartz.Job;

/**
 * Маркер для задач, которые знают поток, в котором они исполняются
 */
public interface ExecutionThreadAware extends Job
{
    /**
     * Возвращает поток, в котором сейчас выполняется задача.<br>
     * <code>null</code> если задача не исполняется в текущий момент.
     */
    public Thread getExecutionThread();
}
