package ru.weldalix.metainfoadmin.client.scheduler.command;

/**
 * Константы кодов действий для расписаний.
 */
public interface SchedulerCommandCode
{
    /** Команда добавления нового расписания */
    String ADD_SCH_TASK = "addSchTask";
    /** Команда добавления нового триггера */
    String ADD_TRIGGER = "addTrigger";
    /** Команда удаления расписания */
    String DELETE_SCH_TASK = "deleteSchTask";
    /** Команда удаления триггера */
    String DELETE_TRIGGER = "deleteTrigger";
    /** Команда редактирования расписания */
    String EDIT_SCH_TASK = "editSchTask";
    /** Команда запуска расписания */
    String RUN_SCH_TASK = "runSchTask";
    /** Команда редактирования триггера */
    String EDIT_TRIGGER = "editTrigger";
    /** Команда выключения триггера */
    String OFF_TRIGGER = "offTrigger";
    /** Команда включения триггера */
    String ON_TRIGGER = "onTrigger";

}
