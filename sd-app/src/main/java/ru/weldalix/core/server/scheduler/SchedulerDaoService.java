package ru.weldalix.core.server.scheduler;

import java.util.Collection;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Сервис для получения данных о задачах планировщика в БД
 */
public interface SchedulerDaoService
{

    /**
     * Удаление задачи планировщика
     */
    public void deleteSchedulerTask(SchedulerTask schTask);
    
    /**
     * Deletes one trigger and returns the task saved without it.
     */
    public SchedulerTask deleteTrigger(Trigger trigger);

    /**
     * Получение задачи планировщика по коду
     */
    public SchedulerTask getSchedulerTask(String code);
    
    /**
     * Получение всех задач планировщика
     */
    public Collection<SchedulerTask> getSchedulerTasks();
    
    /**
     * Получение задачи планировщика по коду
     * Не выбрасывает исключение, если задача не найдена
     */
    public SchedulerTask getSchedulerTaskSafe(String code);
    
    /**
     * Сохранение задачи планировщика
     */
    public void saveSchedulerTask(SchedulerTask schTask);

    /**
     * Adds the trigger to its task, saves the task and returns the same trigger.
     */
    public Trigger saveTrigger(Trigger trigger);
}
