package ru.weldalix.core.server.script.api.scheduler;

import java.util.Date;

/**
 * Правило запуска задачи планировщика, доступное в скриптах
 */
public interface ITriggerWrapper
{
    /**
     * Возвращает код правила
     */
    String getCode();

    /**
     * Возвращает дату последнего выполнения
     */
    Date getLastExecutionDate();

    /**
     * Возвращает плановую дату выполнения
     */
    Date getPlanExecutionDate();

    /**
     * Возвращает код задачи планировщика
     */
    String getSchTaskCode();

    /**
     * Возвращает название правила
     */
    String getTitle();

    /**
     * Возвращает тип правила
     */
    String getType();

    /**
     * Включено ли правило
     */
    boolean isEnabled();
}
