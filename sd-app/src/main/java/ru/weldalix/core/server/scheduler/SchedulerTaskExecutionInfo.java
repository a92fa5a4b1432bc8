/*
 * Hibernate entity for table tbl_sys_task_date that records a last execution date against a
 * scheduler task code and a trigger code. It uses a transactional second-level cache and an index
 * on trigger code and task code, the pair by which records are looked up.
 */
package ru.weldalix.core.server.scheduler;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import ru.weldalix.core.server.UUIDIdentifiableBase;

/**
 * Модель для хранения последней даты выполнения задачи планировщика.
 */
@Entity
@Table(name = "tbl_sys_task_date")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@org.hibernate.annotations.Table(appliesTo = "tbl_sys_task_date", indexes = @Index(columnNames = {
    "triggercode", "schedulertaskcode"
}, name = "idx_task_trigger_taskcode"))
public class SchedulerTaskExecutionInfo extends UUIDIdentifiableBase
{
    /**
     * UID
     */
    private static final long serialVersionUID = 3335188157639125266L;
    /**
     * Дата последнего выполнения.
     */
    @Column
    private Date lastExecutionDate;
    // May be null for a record whose trigger was deleted, which the get and save methods of
    // SchedulerTaskExecutionInfoDao accept.
    @CheckForNull
    @Column
    private String triggerCode;
    /**
     * Код задачи планировщика.
     */
    @Column
    private String schedulerTaskCode;
    /**
     * Префикс
     */
    public static final String PREFIX = "taskinfo";

    /**
     * Геттер даты последнего выполнения.
     */
    public Date getLastExecutionDate()
    {
        return lastExecutionDate;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Supplies no loader UUID prefix: the result is always null.
        return null;
    }

    /**
     * Геттер кода задачи планировщика.
     */
    public String getSchedulerTaskCode()
    {
        return schedulerTaskCode;
    }

    /**
     * Геттер кода триггера задачи.
     */
    @CheckForNull
    public String getTriggerCode()
    {
        return this.triggerCode;
    }

    /**
     * Сеттер даты последнего выполнения.
     */
    public void setLastExecutionDate(final Date lastExecutionDate)
    {
        this.lastExecutionDate = lastExecutionDate;
    }

    /**
     * Сеттер кода задачи планировщика.
     */
    public void setSchedulerTaskCode(final String schedulerTaskCode)
    {
        this.schedulerTaskCode = schedulerTaskCode;
    }

    /**
     * Сеттер кода триггера задачи.
     */
    public void setTriggerCode(@Nullable final String triggerCode)
    {
        // Null is accepted and stored as is, for execution records kept after their trigger was
        // removed.
        this.triggerCode = triggerCode;
    }
}
