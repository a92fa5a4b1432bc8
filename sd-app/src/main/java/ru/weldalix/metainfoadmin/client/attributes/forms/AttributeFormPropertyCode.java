package ru.weldalix.metainfoadmin.client.attributes.forms;

/**
 * Keys into the form's property values and into the controller registry; the string values are
 * what the maps store, so changing one changes the key everywhere.
 */
public interface AttributeFormPropertyCode
{
    /**
     * Заголовок
     */
    String TITLE = "title";
    
    /**
     * Кодовое имя
     */
    String CODE = "code";

    /**
     * Тип атрибута
     */
    String ATTR_TYPE = "attrType";

    /**
     * Класс для привязки
     */
    String TARGET_CLASS = "targetClass";

    /**
     * Справочное ключ привязки
     */
    String TARGET_CATALOG = "targetCatalog";

    /**
     * Атрибут обратного значения 
     * по которому будет связь при обратной связи
     */
    String DIRECT_LINK_TARGET = "directLinkTarget";

    /**
     * Таймер для привязки
     */
    String TARGET_TIMER = "targetTimer";

    /**
     * Классы для агрегации
     */
    String AGGREGATE_CLASSES = "aggrClasses";

    /**
     * Атрибуты для агрегации
     */
    String AGGREGATE_ATTRIBUTES = "aggrAttrs";

    /**
     * Доступ на просмотр (не свойств)
     */
    String SHOW_PRS = "showPrs";

    /**
     * Доступ на изменение (не свойств)
     */
    String EDIT_PRS = "editPrs";

    /**
     * Вычисляемый
     */
    String COMPUTABLE = "computable";

    /**
     * Использоать правила генерации значений
     */
    String USE_GEN_RULE = "useGenerationRule";
    
    /**
     * Правила генерации значений
     */
    String GEN_RULE = "generationRule";

    /**
     * Определяемый
     */
    String DETERMINABLE = "determinable";

    /**
     * Обязательное
     */
    String REQUIRED = "required";

    /**
     * Редактируемый
     */
    String EDITABLE = "editable";

    /**
     * Редактируемый списках
     */
    String EDITABLE_IN_LISTS = "editableInLists";

    /**
     * Уникальный
     */
    String UNIQUE = "unique";

    /**
     * Значение по умолчанию
     */
    String DEFAULT_VALUE = "defaultValue";
    
    /**
     * Разрешенные типы привязки
     */
    String PERMITTED_TYPES = "permittedTypes";
    
    /**
     * Наследование обратной связи
     */
    String INHERIT = "inherit";

    /**
     * Скрипт для определяемого значения
     */
    String SCRIPT = "script";
    
    /**
     * Обратная связь
     */
    String DETERMINER = "determiner";
    
    /**
     * Значение для аггрегации
     */
    String AGGREGATE_VALUE = "aggrValue";

    /**
     * Объект привязки данных
     */
    String TARGET = "target";

    /**
     * Признак фильтрации привязки по условию 
     */
    String FILTERED_BY_SCRIPT = "filteredByScript";
    
    /**
     * Условие для фильтрации привязки 
     */
    String SCRIPT_FOR_FILTRATION = "scriptForFiltration";
    
    /**
     * Вычисялемый на форме
     */
    String COMPUTABLE_ON_FORM = "computableOnForm";
    
    /**
     * Скрипт для вычисяемого на форме
     */
    String COMPUTABLE_ON_FORM_SCRIPT = "computableOnFormScript";

    /**
     * Справочник для варианта выбора
     */
    String SUGGEST_CATALOG = "suggestCatalog";

    /**
     * Сортировка при выборе
     */
    String SELECT_SORTING = "selectSorting";

    /**
     * Определять значение по-умочанию с помощью скрипта
     */
    String DEFAULT_BY_SCRIPT = "defaultByScript";

    /**
     * Скрипт для определения значения по умолчанию
     */
    String SCRIPT_FOR_DEFAULT = "scriptForDefault";

    /**
     * Метка для типа DEFAULT_BY_SCRIPT
     */
    String DEFAULT_VALUE_LABEL = "defaultValueLabel";

	/**
     * Описание
     */
    String DESCRIPTION = "description";

    /**
     * Составной
     */
    String COMPOSITE = "composite";

    /**
     * Шаблон редактирования
     */
    String TEMPLATE = "template";
}
