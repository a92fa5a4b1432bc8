package ru.weldalix.core.server.scheduler;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

public interface SchedulerTaskExecutionInfoDao
{
	/**
	 * Возвращает информацию по выполнении задания.
	 * @param taskCode - код задания.
	 * @param triggerCode - код триггера задания или null, если триггер удалён.
	 * @return Сама информация или null.
	 */
	@CheckForNull
	public SchedulerTaskExecutionInfo get(String taskCode, @Nullable String triggerCode);
	
	/**
	 * Сохраняет дату выполнения задания.
	 * @param taskCode - код задания.
	 * @param triggerCode - код триггера задания или null, если триггер удалён.
	 * @param lastExecutionDate - дата последней попытки выполнения.
	 */
	public void save(String taskCode, @Nullable String triggerCode, Date lastExecutionDate);
	
	/**
	 * Removes all execution records of the task.
	 */
	public void delete(SchedulerTask task);
	
	/**
	 * Removes the records of one trigger of the task.
	 */
	public void delete(String taskCode, String triggerCode);
	
	/**
	 * Sets the last execution dates on the given task object in place.
	 */
	public void fillLastExecutionDate(SchedulerTask schedulerTask);
}
