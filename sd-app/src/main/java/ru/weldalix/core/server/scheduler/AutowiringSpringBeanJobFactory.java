/*
 * Builds Quartz job instances as Spring beans so their @Inject fields are filled, then copies job
 * data into the bean's properties. Spring supplies the bean factory through setApplicationContext,
 * which must run before any job is created. The scheduler context arrives through
 * setSchedulerContext.
 */
package ru.weldalix.core.server.scheduler;

import org.quartz.Job;
import org.quartz.SchedulerContext;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;
import org.springframework.stereotype.Component;

@Component
/**
 * Специализированная реализация {@link JobFactory} которая поддерживаем зависимости в класса в {@link Job}
 */
public final class AutowiringSpringBeanJobFactory extends SpringBeanJobFactory implements ApplicationContextAware
{

    private SchedulerContext		schedulerContext;
    private transient AutowireCapableBeanFactory	beanFactory;

    public void setApplicationContext(final ApplicationContext context)
    {
        beanFactory = context.getAutowireCapableBeanFactory();
    }



    @Override
    public void setSchedulerContext(SchedulerContext schedulerContext)
    {
        this.schedulerContext = schedulerContext;
        super.setSchedulerContext(schedulerContext);
    }



    @Override
    protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception
    {
        // The bean is looked up by job class, so a prototype-scoped job yields a fresh instance
        // each time a job is created.
        Job job = (Job)beanFactory.getBean(bundle.getJobDetail().getJobClass());
        BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(job);
        MutablePropertyValues pvs = new MutablePropertyValues();
        // Values are added from the job detail's data map, then the trigger's, then the scheduler
        // context, so a later source replaces an earlier value of the same name.
        pvs.addPropertyValues(bundle.getJobDetail().getJobDataMap());
        OperableTrigger trigger = bundle.getTrigger();
        if (null != trigger)
        {
            pvs.addPropertyValues(trigger.getJobDataMap());
        }
        if (schedulerContext != null)
        {
            pvs.addPropertyValues(schedulerContext);
        }
        // Passing true ignores keys that have no matching bean property instead of failing.
        bw.setPropertyValues(pvs, true);
        return job;
    }
}
