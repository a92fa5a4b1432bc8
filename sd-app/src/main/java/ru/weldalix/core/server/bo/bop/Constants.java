package ru.weldalix.core.server.bo.bop;

/**
 * Класс с константами для bop
 */
public class Constants
{
    /** Добавление объекта */
    public static final String ADD_OBJECT_PROCESS = "AddObject";

    /** Удаление объекта*/
    public static final String DELETE_OBJECT_PROCESS = "DeleteObject";

    /** Редактирование объекта*/
    public static final String EDIT_OBJECT_PROCESS = "EditObject";
    
    /** Пропускать ли валидацию обязательности*/
    public static final String SKIP_REQUIRED_VALIDATION = "skipRequiredValidation";
    
    /** Пропускать ли заполнение значений по умолчанию*/
    public static final String SKIP_DEFAULT_VALUES = "skipDefaultValues";

    /** Пропускать ли валидацию уникальности */
    public static final String SKIP_UNIQUE_VALIDATION = "skipUniqueValidation";

    /** Пропустить операции жизненного цикла*/
    public static final String SKIP_WORKFLOW_OPERATIONS = "skipWorkflowOperations";
    
    /** Привязка detail к массовой проблеме */
    public static final String MASS_PROBLEM_BINDING = "massProblemBinding";
    
    /** Признак высчета композитного значения */
    public static final String RECALCULATE_COMPOSITE_VALUE = "recalcCompositeValue";
    
    /**
     * Признак, что операция создания объекта происходит в процессе импорта
     */
    public static final String IS_ADVIMPORT_PROCESS = "isAdvimportProcess";
            
}
