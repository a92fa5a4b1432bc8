/*
 * Exposes a scheduler task to scripts. Code, type and dates are forwarded to the SchedulerTask,
 * while title and description are localized through an I18nUtil bean fetched lazily from
 * SpringContext. Triggers are wrapped with TriggerWrapper.TRIGGER_WRAPPER, and
 * SCHEDULER_TASK_WRAPPER turns tasks into wrappers for Guava transforms, keeping null as null.
 */
package ru.weldalix.core.server.script.api.scheduler;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Date;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Обертка для работы с задачей планировщика
 */
public class SchedulerTaskWrapper implements ISchedulerTaskWrapper
{
    /** задача планировщика */
    private final SchedulerTask schedulerTask;

    /**
     * Declared to produce ISchedulerTaskWrapper so its results fit collections typed by the
     * interface, and null input gives null.
     */
    public static final Function<SchedulerTask, ISchedulerTaskWrapper> SCHEDULER_TASK_WRAPPER = new Function<SchedulerTask, ISchedulerTaskWrapper>()
    {
        @Override
        public SchedulerTaskWrapper apply(SchedulerTask input)
        {
            return null == input ? null : new SchedulerTaskWrapper(input);
        }
    };


    public SchedulerTaskWrapper(SchedulerTask input)
    {
        this.schedulerTask = input;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getCode()
     */
    public String getCode()
    {
        return schedulerTask.getCode();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getDescription()
     */
    public String getDescription()
    {
        // Goes through getI18nUtil rather than the field, because the field stays null until the
        // first localized call.
        return getI18nUtil().getLocalizedDescription(schedulerTask);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getLastExecutionDate()
     */
    public Date getLastExecutionDate()
    {
        return schedulerTask.getLastExecutionDate();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getPlanDate()
     */
    public Date getPlanDate()
    {
        return schedulerTask.getPlanDate();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getTitle()
     */
    public String getTitle()
    {
        return getI18nUtil().getLocalizedTitle(schedulerTask);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getTrigger()
     */
    public Iterable<ITriggerWrapper> getTrigger()
    {
        // Returns a lazy Collections2 view in which triggers are wrapped on each iteration and the
        // view follows the task's trigger collection. Callers who need a stable set should copy
        // it.
        return Collections2.transform(schedulerTask.getTrigger(), TriggerWrapper.TRIGGER_WRAPPER);
    }
    
    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getTrigger(java.lang.String)
     */
    public ITriggerWrapper getTrigger(final String triggerCode)
    {
        // Looks up a single trigger by code, and a null result from the task becomes null.
        return TriggerWrapper.TRIGGER_WRAPPER.apply(schedulerTask.getTrigger(triggerCode));
    }
    
    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.scheduler.ISchedulerTaskWrapper#getType()
     */
    public String getType()
    {
        return schedulerTask.getType();
    }


    private I18nUtil i18nUtil;

   
    /**
     * Fetches the bean only while the field is null and reuses it afterwards, so a successful
     * lookup happens once per wrapper instance.
     */
    private I18nUtil getI18nUtil()
    {
        if (i18nUtil == null)
        {
            i18nUtil = SpringContext.getInstance().getBean(I18nUtil.class);

        }
        return i18nUtil;
    }
}
