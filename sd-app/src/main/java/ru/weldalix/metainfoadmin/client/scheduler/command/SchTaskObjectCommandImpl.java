/*
 * Base for commands that act on a scheduler task through a confirmation dialog, leaving the result
 * type C to subclasses. It provides the scheduler and common message bundles and a logger, which
 * subclasses use to build dialog text and log entries.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Реализация команды для расписания.
 */
public abstract class SchTaskObjectCommandImpl<C>
        extends ObjectCommandImpl<SchedulerTask, C>
{
    /** Сообщения для расписаний */
    @Inject
    SchedulerTaskMessages messages;

    @Inject
    protected CommonMessages cmessages;
    protected final Logger LOG = Logger.getLogger(getClass().getName());

    public SchTaskObjectCommandImpl(CommandParam<SchedulerTask, C> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }
}
