/*
 * Gives scripts read-only access to a scheduler trigger, forwarding each getter to the wrapped
 * Trigger. TRIGGER_WRAPPER converts Trigger objects into wrappers for Guava transforms and single
 * lookups, as SchedulerTaskWrapper uses it, and maps null to null.
 */
package ru.weldalix.core.server.script.api.scheduler;

import com.google.common.base.Function;

import java.util.Date;

import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Обертка триггера
 */
public class TriggerWrapper implements ITriggerWrapper
{
    /**
     * Set once in the constructor, and every getter dereferences it, so a wrapper built on null
     * fails on its first call.
     */
    private final Trigger trigger;
    
    
    public static final Function<Trigger, ITriggerWrapper> TRIGGER_WRAPPER = new Function<Trigger, ITriggerWrapper>()
    {
        @Override
        public TriggerWrapper apply(Trigger input)
        {
            return null == input ? null : new TriggerWrapper(input);
        }
    };
    
    /**
     * @param input входной триггер
     */
    public TriggerWrapper(Trigger input)
    {
        this.trigger = input;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#getCode()
     */
    public String getCode()
    {
        return trigger.getCode();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#getLastExecutionDate()
     */
    public Date getLastExecutionDate()
    {
        return trigger.getLastExecutionDate();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#getPlanExecutionDate()
     */
    public Date getPlanExecutionDate()
    {
        return trigger.getPlanExecutionDate();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#getSchTaskCode()
     */
    public String getSchTaskCode()
    {
        // Returned as a plain code String rather than a SchedulerTaskWrapper.
        return trigger.getSchTaskCode();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#getTitle()
     */
    public String getTitle()
    {
        return trigger.getTitle();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#getType()
     */
    public String getType()
    {
        // The trigger type is returned as its enum constant name via name(), so scripts compare
        // strings. A null type would throw NullPointerException here.
        return trigger.getType().name();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ITriggerWrapper#isEnabled()
     */
    public boolean isEnabled()
    {
        return trigger.isEnabled();
    }

}
