package ru.weldalix.core.server.script.api.scheduler;

import java.util.Date;

/**
 * Задача планировщика, доступная в скриптах
 */
public interface ISchedulerTaskWrapper
{
    /**
     * Возвращает код задачи
     */
    String getCode();

    /**
     * Возвращает описание задачи
     */
    String getDescription();

    /**
     * Возвращает дату последнего выполнения
     */
    Date getLastExecutionDate();

    /**
     * Возвращает плановую дату выполнения
     */
    Date getPlanDate();

    /**
     * Возвращает название задачи
     */
    String getTitle();

    /**
     * Возвращает правила запуска задачи
     */
    Iterable<ITriggerWrapper> getTrigger();

    /**
     * Возвращает правила запуска задачи
     */
    ITriggerWrapper getTrigger(String triggerCode);

    /**
     * Возвращает тип задачи
     */
    String getType();
}
