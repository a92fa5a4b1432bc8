/*
 * Reads and writes the stored last execution time of scheduler tasks through Hibernate, with one
 * row per task and trigger code pair plus a task-level row whose trigger code is null. Every
 * lookup goes through get, which the delete, fill and upsert paths all reuse. All work runs in the
 * current session of the injected metastorage session factory. save writes the trigger row and the
 * task-level row with the same date, so the task-level row holds the date of the latest save for
 * any trigger of the task.
 */
package ru.weldalix.core.server.scheduler;

import java.util.Date;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

@Component
public class SchedulerTaskExecutionInfoDaoImpl implements SchedulerTaskExecutionInfoDao
{
    public static final Logger LOG = LoggerFactory.getLogger(SchedulerTaskExecutionInfoDaoImpl.class);

    @Inject
    @Named("metastorageSessionFactory")
    SessionFactory sessionFactory;


    @Override
    public void delete(SchedulerTask task)
    {
        LOG.debug("start delete {}", task.getCode());
        String taskCode = task.getCode();
        // Trigger rows are deleted first, then the task-level row with a null trigger code; a pair
        // with no stored row is skipped by the delete below.
        for(Trigger trigger : task.getTrigger())
        {
            String triggerCode = trigger.getCode();
            delete(taskCode, triggerCode);
        }
        delete(taskCode, null);
    }


    @Override
    public void delete(String taskCode, @Nullable String triggerCode)
    {
        SchedulerTaskExecutionInfo info = get(taskCode, triggerCode);
        if(null != info)
        {
            getSession().delete(info);
        }
    }


    @Override
    @Transactional
    public void fillLastExecutionDate(SchedulerTask task)
    {
        LOG.debug("fill {}", task.getTitle_2());
        String taskCode = task.getCode();
        for(Trigger trigger : task.getTrigger())
        {
            String triggerCode = trigger.getCode();
            SchedulerTaskExecutionInfo info = get(taskCode, triggerCode);
            // A trigger with no stored row keeps whatever last execution date it already had.
            if(null == info)
            {
                continue;
            }
            trigger.setLastExecutionDate(info.getLastExecutionDate());
        }
        SchedulerTaskExecutionInfo info = get(taskCode, null);
        if(null != info)
        {
            task.setLastExecutionDate(info.getLastExecutionDate());
        }
    }


    @Override
    @CheckForNull
    @Transactional
    public SchedulerTaskExecutionInfo get(String schedulerTaskCode, @Nullable String triggerCode)
    {
        Criteria criteria = getSession().createCriteria(SchedulerTaskExecutionInfo.class);
        criteria.add(Restrictions.eq("schedulerTaskCode", schedulerTaskCode));
        // A null trigger code selects the task-level row through isNull, because an equality test
        // against null would match no row in SQL.
        if(null != triggerCode)
        {
            criteria.add(Restrictions.eq("triggerCode", triggerCode));
        }
        else
        {
            criteria.add(Restrictions.isNull("triggerCode"));
        }

        @SuppressWarnings("unchecked")
        List<SchedulerTaskExecutionInfo> infos = criteria.setCacheable(true).list();
        if(infos.isEmpty())
        {
            return null;
        }
        // Duplicates for one pair are logged and the first row of the list is returned; an empty
        // result gives null.
        if(infos.size() > 1)
        {
            LOG.error("A lot of recordes: {}, {}; used first", schedulerTaskCode, triggerCode);
        }
        return infos.get(0);
    }


    @Transactional
    @Override
    public void save(String taskCode, String triggerCode, Date lastExecDate)
    {
        if(triggerCode != null)
        {
            LOG.debug("save trigger {} for task {} (lastExecDate = {})", triggerCode, taskCode, lastExecDate);
            saveOrUpdateInfo(taskCode, triggerCode, lastExecDate);
        }
        LOG.debug("save task {}", taskCode);
        // Runs even when a trigger code is given, so save("T1", "tr1", d) leaves both (T1, tr1)
        // and (T1, null) at d; the flush then pushes both writes to the database before returning.
        saveOrUpdateInfo(taskCode, null, lastExecDate);
        getSession().flush();
    }


    private SchedulerTaskExecutionInfo createTaskExecutionInfo(String schedulerTaskCode,
            @Nullable String triggerCode)
    {
        SchedulerTaskExecutionInfo info = new SchedulerTaskExecutionInfo();
        info.setSchedulerTaskCode(schedulerTaskCode);
        info.setTriggerCode(triggerCode);
        return info;
    }


    private Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }


    private void saveOrUpdateInfo(String taskCode, @Nullable String triggerCode, Date lastExecDate)
    {
        SchedulerTaskExecutionInfo info = get(taskCode, triggerCode);
        if(null == info)
        {
            info = createTaskExecutionInfo(taskCode, triggerCode);
        }
        info.setLastExecutionDate(lastExecDate);
        // An id of 0 marks an entity just built by createTaskExecutionInfo and not stored yet, so
        // it is inserted; a row loaded by get is updated instead.
        if(info.getId() == 0L)
        {
            getSession().save(info);
        }
        else
        {
            getSession().update(info);
        }
    }
}
