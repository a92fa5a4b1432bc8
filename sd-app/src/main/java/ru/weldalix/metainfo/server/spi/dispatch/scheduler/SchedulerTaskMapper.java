/*
 * Declares a Spring component mapper for SchedulerTask, built on AbstractHasCodeToDtoMapper, that
 * hands the SchedulerTask class to the base constructor and supplies the class FQN parsed from the
 * code "schTask".
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import org.springframework.stereotype.Component;

import ru.weldalix.mailreader.server.dispatch.AbstractHasCodeToDtoMapper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

@Component
public class SchedulerTaskMapper extends AbstractHasCodeToDtoMapper<SchedulerTask>
{
    public SchedulerTaskMapper()
    {
        super(SchedulerTask.class);
    }

    /**
     * @see ru.weldalix.mailreader.server.dispatch.AbstractHasCodeToDtoMapper#getFqn()
     */
    @Override
    protected ClassFqn getFqn()
    {
        // The FQN is parsed from the fixed code on each call rather than stored in a field.
        return ClassFqn.parse("schTask");
    }
}
