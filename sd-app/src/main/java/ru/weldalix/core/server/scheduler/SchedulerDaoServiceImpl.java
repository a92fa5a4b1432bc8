/*
 * Keeps scheduler tasks in the meta storage under type schedulerTask, keyed by task code and
 * wrapped in SchedulerTaskContainer. Each read adds last-execution dates from
 * SchedulerTaskExecutionInfoDao. Triggers are not stored on their own: saving or deleting one
 * loads its task, changes it and saves the whole task again.
 */
package ru.weldalix.core.server.scheduler;

import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Сервис для получения данных о задачах планировщика в БД
 */
@Component
public class SchedulerDaoServiceImpl implements SchedulerDaoService
{

    @Inject
    MetaStorageService metaStorage;
    
    private static final Logger logger = LoggerFactory.getLogger(SchedulerDaoServiceImpl.class);
    /**
     * Fetched lazily from SpringContext by getExecutionInfoDao on first use; volatile so a value
     * set by one thread is seen by others.
     */
    volatile SchedulerTaskExecutionInfoDao executionInfoDao;

    public void deleteSchedulerTask(SchedulerTask task)
    {
        // Execution records are removed first, then the meta storage entry under the task code.
        getExecutionInfoDao().delete(task);
        this.metaStorage.remove("schedulerTask", task.getCode());
    }
    
    public SchedulerTask deleteTrigger(Trigger taskTrigger)
    {
    	// Example: deleting trigger T of task A removes the execution info for A and T, reloads A,
    	// drops T, saves A back and returns the updated A.
    	getExecutionInfoDao().delete(taskTrigger.getSchTaskCode(), taskTrigger.getCode());
    	
    	SchedulerTask schTask = getSchedulerTask(taskTrigger.getSchTaskCode());
    	schTask.deleteTrigger(taskTrigger.getCode());
    	saveSchedulerTask(schTask);
    	return schTask;
    }

    public SchedulerTask getSchedulerTask(String taskCode)
    {
        SchedulerTask task =  ((SchedulerTaskContainer)metaStorage.get("schedulerTask", taskCode)).getSchedulerTask();
        getExecutionInfoDao().fillLastExecutionDate(task);
        return task;
    }
    
    public Collection<SchedulerTask> getSchedulerTasks()
    {
        Collection<SchedulerTask> result = Collections2.transform(metaStorage.get("schedulerTask"),  SchedulerTaskContainer.EXTRACTOR);
        for(SchedulerTask task: result)
        {
        	getExecutionInfoDao().fillLastExecutionDate(task);
        }
        return result;
    }

    public SchedulerTask getSchedulerTaskSafe(String taskCode)
    {
        SchedulerTask task = null;
        // Only MetaStorageException turns into null; other exceptions still propagate.
        try
        {
            task = getSchedulerTask(taskCode);
        }
        catch(MetaStorageException e)
        {
            logger.debug(e.getMessage(), e);
            return null;
        }
        getExecutionInfoDao().fillLastExecutionDate(task);
        return task;
    }
    
    public void saveSchedulerTask(SchedulerTask schTask)
    {
        SchedulerTaskContainer container = new SchedulerTaskContainer(schTask);
        this.metaStorage.save(container, "schedulerTask", container.getSchedulerTask().getCode());
    }
    
    public Trigger saveTrigger(Trigger trigger)
    {
    	// The task must already exist; the trigger is added, the whole task is rewritten, and the
    	// argument itself is returned.
    	SchedulerTask schTask = getSchedulerTask(trigger.getSchTaskCode());
    	schTask.addTrigger(trigger);
    	saveSchedulerTask(schTask);
    	
    	return trigger;
    }
    
    private SchedulerTaskExecutionInfoDao getExecutionInfoDao()
    {
        if (null == executionInfoDao)
            executionInfoDao = SpringContext.getInstance().getBean(
                    SchedulerTaskExecutionInfoDao.class);
        return executionInfoDao;
    }
}
