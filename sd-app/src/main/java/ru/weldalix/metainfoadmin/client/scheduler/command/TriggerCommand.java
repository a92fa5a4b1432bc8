/*
 * A command that takes a trigger and yields a trigger, given the owning task's code first.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

public interface TriggerCommand extends BaseCommand<Trigger, Trigger>
{
    void init(String schTaskCode);
}
