package ru.weldalix.metainfoadmin.client.eventaction.command;

/**
 * Коды команд действий
 */
public interface EventActionCommandCode
{
    /**
     * Создать действие
     */
    public static final String ADD_EVENT_ACTION = "addEventAction";
    /**
     * Редактировать действие
     */
    public static final String EDIT_EVENT_ACTION = "editEventAction";
    /**
     * Удалить действие
     */
    public static final String DELETE_EVENT_ACTION = "deleteEventAction";
    /**
     * Массовое удаление действий
     */
    public static final String DELETE_MASS_EVENT_ACTION = "deleteMassEventAction";
    /**
     * Включить/выключить действие
     */
    public static final String TOGGLE_EVENT_ACTION = "toggleProvider";
    /**
     * Включить действие
     */
    public static final String ENABLE_EVENT_ACTION = "enableProvider";
    /**
     * Выключить действие
     */
    public static final String DISABLE_EVENT_ACTION = "disableProvider";

    /**
     * Добавить условие действия
     */
    public static final String ADD_ACTION_CONDITION = "addActionCondition";

    /**
     * Отредактировать условие действия
     */
    public static final String EDIT_ACTION_CONDITION = "editActionCondition";

    /**
     * Удалить условие действия
     */
    public static final String DELETE_ACTION_CONDITION = "deleteActionCondition";
}
