package ru.weldalix.core.shared.script.places;

/**
 * Тип объекта, в котором используется скрипт (место использования)
 */
public enum ScriptHolders
{
    /**
     * Атрибут метакласса
     */
    ATTRIBUTE,
    /**
     * Настройки CTI
     */
    CTI,
    /**
     * Схема эскалации
     */
    ESCALATION,
    /**
     * Действие по событию
     */
    EVENT_ACTION,
    /**
     * Правило обработки почты
     */
    MAIL_PROCESSOR_RULE,
    /**
     * Мониторинг
     */
    MONITORING,
    /**
     * Настройки прав доступа метакласса
     */
    PERMISSIONS,
    /**
     * Шаблон отчета
     */
    REPORT_TEMPLATE,
    /**
     * Роль
     */
    ROLE,
    /**
     * Задача планировщика
     */
    SCHEDULER_TASK,
    /**
     * Параметры запросов
     */
    SC_PARAMETERS,
    /**
     * Счетчик времени
     */
    TIMER,
    /**
     * Жизненный цикл
     */
    WORKFLOW
}
