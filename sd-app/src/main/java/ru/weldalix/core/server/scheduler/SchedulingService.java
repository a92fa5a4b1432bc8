package ru.weldalix.core.server.scheduler;

import java.util.Collection;
import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.quartz.Job;

import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Интерфейс для управления планировщиком заданий (задачами для планировщика и триггерами к ним).
 */
public interface SchedulingService
{
    /**
     * Добавляет триггер для задания планировщика.
     * 
     * @param task
     *            - задание-владелец триггера
     * @param trigger
     *            - добавляемый триггер
     */
    void addScheduler(SchedulerTask task, Trigger trigger);

    /**
     * Удаляет задание для планировщика.
     * 
     * @param taskToDelete
     *            - удаляемое задание
     */
    void deleteSchedulerTask(SchedulerTask taskToDelete);

    /**
     * Удаляет переданный триггер.
     * 
     * @param triggerToDelete
     *            - удаляемый триггер
     * @return - задание планировщика, с которым был связан удаляемый триггер
     */
    SchedulerTask deleteTrigger(Trigger triggerToDelete);

    /**
     * Поиск задания планировщика по коду.
     * 
     * @param code
     *            - код для поиска
     * @return - найденное задание планировщика
     */
    SchedulerTask getSchedulerTask(String code);

    /**
     * Поиск всех заданий планировщика в системе.
     * 
     * @return - все задания планировщика
     */
    Collection<SchedulerTask> getSchedulerTasks();

    /**
     * Запускает указанную задачу на выполнение.
     * 
     * @param code
     *            - код задачи для запуска
     */
    void forceRun(String code);
    
    /**
     * Поиск задания планировщика по коду.
     * 
     * @param code
     *            - код для поиска
     * @return - найденное задание планировщика или null
     */
    @CheckForNull
    SchedulerTask getSchedulerTaskSafe(String code);

    /**
     * Пересчитывает периодический (со стратегией от последнего запуска) триггер с указанной датой последнего
     * запуска.
     * 
     * @param triggerCode
     *            - код триггера, для которого должен быть произведен пересчет
     * @param taskCode
     *            - код задания планировщика, для которого должен быть выполнен пересчет
     * @param lastExecDate
     *            - время последнего запуска
     */
    void recalcPeriodicTrigger(String triggerCode, String taskCode, Date lastExecDate);

    /**
     * Регистрирует переданный класс как системную задачу.
     * 
     * @param task
     *            - класс {@link org.quartz.Job Job}
     */
    void registerSystemJob(Class<? extends Job> task);

    /**
     * Чистит все задания и триггеры планировщика.
     */
    void resetSchedulers();

    /**
     * Сохраняет переданный SchedulerTask.
     * 
     * @param task
     *            - сохраняемое задание
     */
    void saveSchedulerTask(SchedulerTask task);


    /**
     * Saves the given trigger and returns a trigger object as the result of the save.
     */
    Trigger saveTrigger(Trigger trigger);

    /**
     * Отключает триггер задания планировщика, если он разовый.
     * 
     * @param taskCode
     *            - код задания планировщика
     * @param triggerCode
     *            - код триггера
     */
    void shutDownConcreteDateTrigger(String taskCode, String triggerCode);

    /**
     * Снимает регистрацию переданного класса как системной задачи.
     * 
     * @param task
     *            - класс {@link org.quartz.Job Job}
     */
    void unregisterSystemJob(Class<? extends Job> task);

    /**
     * Снимает задание планировщика с расписания.
     * 
     * @param taskToUnschedule
     *            - снимаемое с расписания задание
     */
    void unscheduleTask(@Nullable SchedulerTask taskToUnschedule);

    /**
     * Снимает триггер с расписания.
     * 
     * @param triggerToUnschedule
     *            - триггер, который надо снять с расписания
     */
    void unscheduleTrigger(@Nullable Trigger triggerToUnschedule);
    
}
