/*
 * Wraps one scheduler task in an XML root element, so a task of any subclass can be written or
 * read as a whole document. EXTRACTOR turns containers back into their tasks.
 */
package ru.weldalix.metainfo.shared.scheduler;

import com.google.common.base.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.PROPERTY)
@XmlType (name = "SchedulerTaskContainer")
@XmlRootElement
public class SchedulerTaskContainer
{

    // A Guava function for transforming collections of containers; its input must be non-null,
    // because getSchedulerTask is called on it.
    @XmlTransient
    public static final Function<SchedulerTaskContainer, SchedulerTask> EXTRACTOR = new Function<SchedulerTaskContainer, SchedulerTask>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings ("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public SchedulerTask apply(SchedulerTaskContainer input)
        {
            return input.getSchedulerTask();
        }
    };

    // No-argument constructor that JAXB uses to create the container before it sets the task.
    public SchedulerTaskContainer()
    {
    }

    // Goes through the setter, so the task is stored the same way as during XML reading.
    public SchedulerTaskContainer(SchedulerTask schedulerTask)
    {
        setSchedulerTask(schedulerTask);
    }

    private SchedulerTask schedulerTask;

    @XmlElement (required = true)
    public SchedulerTask getSchedulerTask()
    {
        return schedulerTask;
    }

    public void setSchedulerTask(SchedulerTask schedulerTask)
    {
        this.schedulerTask = schedulerTask;
    }
}
