package ru.weldalix.admin.server.log;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Интерфейс построителя лог-сообщений для заданий планировщика
 */
public interface SchedulerTaskLogService
{
    /**
     * Добавление задания планировщика
     * 
     * @param task - объект, над которым произошло событие
     */
    void schedulerTaskAdd(SchedulerTask task);

    /**
     * Редактирование задания планировщика
     * 
     * @param oldTask - старая версия отредактированного задания планировщика
     * @param task - объект, над которым произошло событие
     */
    void schedulerTaskEdit(SchedulerTask oldTask, SchedulerTask task);

    /**
     * Удаление задания планировщика
     * 
     * @param task - объект, над которым произошло событие
     */
    void schedulerTaskDelete(SchedulerTask task);

    /**
     * Добавление триггера задания планировщика
     * 
     * @param task - задание, к которому относится триггер
     * @param trigger - объект, над которым произошло событие
     */
    void triggerAdd(SchedulerTask task, Trigger trigger);

    /**
     * Редактирование триггера
     * 
     * @param task - задание, к которому относится триггер
     * @param trigger - объект, над которым произошло событие
     */
    void triggerEdit(SchedulerTask task, Trigger trigger);

    /**
     * Удаление триггера
     * 
     * @param task - задание, к которому относится триггер
     * @param trigger - объект, над которым произошло событие
     */
    void triggerDelete(SchedulerTask task, Trigger trigger);
}
