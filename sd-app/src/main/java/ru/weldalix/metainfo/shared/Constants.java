package ru.weldalix.metainfo.shared;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Константы метаинформации: коды типов атрибутов, сгруппированные по свойствам типов, и
 * связанные с ними настройки
 */
public final class Constants
{
    /**
     * Способы доступа к значениям атрибутов
     */
    public static final class Accessors
    {
        /**
         * Способы доступа, при которых значение атрибута хранится в объекте
         */
        public static final Set<String> STORED = ImmutableSet.of("reflectionAccessor", "flexAccessor",
                "aggregateAccessor", "reflectionTimerAccessor", "reflectionBackTimerAccessor", "flexTimerAccessor",
                "flexBackTimerAccessor");

        private Accessors()
        {
        }
    }

    /**
     * Агрегирующие атрибуты (ссылка одновременно на отдел, команду и сотрудника)
     */
    public static final class AggregateAttributeType
    {
        /**
         * These three must stay above the collections below. Static fields initialise in textual
         * order, and the Guava immutable collections reject null elements, so moving them down
         * would fail class initialisation with a NullPointerException.
         */
        private static final ClassFqn OU = ClassFqn.parse("ou");
        private static final ClassFqn TEAM = ClassFqn.parse("team");
        private static final ClassFqn EMPLOYEE = ClassFqn.parse("employee");

        /**
         * Коды агрегирующих типов атрибутов
         */
        public static final Set<String> CODES = ImmutableSet.of("aggregate", "responsible");

        /**
         * Классы, на объекты которых может ссылаться агрегирующий атрибут, в порядке выбора на форме
         */
        public static final List<ClassFqn> CLASS_FQNS = ImmutableList.of(EMPLOYEE, TEAM, OU);

        /**
         * Классы агрегирующего атрибута в порядке вложенности: отдел, команда, сотрудник
         */
        public static final List<ClassFqn> FQNS_ORDER = ImmutableList.of(OU, TEAM, EMPLOYEE);

        /**
         * Окончания кодов атрибутов-частей агрегирующего атрибута по классу, на который ссылается
         * часть
         */
        public static final Map<ClassFqn, String> POSTFIXES = ImmutableMap.of(OU, "_ou", TEAM, "_te", EMPLOYEE,
                "_em");

        /**
         * Представление для отображения атрибутов-частей
         */
        public static final IProperties VIEW_PROPS = new MapProperties(ImmutableMap.of("code", "boRreference"));

        /**
         * Представление для редактирования атрибутов-частей
         */
        public static final IProperties EDIT_PROPS = new MapProperties(ImmutableMap.of("code", "boSelect"));

        /**
         * CLASS_FQNS and FQNS_ORDER hold the same three classes in opposite orders, and POSTFIXES
         * is keyed by them. A class added to one of them must be added to the others in the
         * matching position. ImmutableMap.of also rejects duplicate keys.
         */
        private AggregateAttributeType()
        {
        }
    }

    /**
     * Атрибуты типа "Интервал времени"
     */
    public static final class DateTimeIntervalAttributeType
    {
        /**
         * Единица измерения интервала. Порядковый номер хранится в БД: порядок не менять
         */
        public enum Interval
        {
            /**
             * The ordinal is what gets stored (SECOND = 0 … WEEK = 4). Add new units only at the
             * end. Inserting one before SECOND would make every stored 0 mean the new unit.
             */
            SECOND, MINUTE, HOUR, DAY, WEEK
        }

        private DateTimeIntervalAttributeType()
        {
        }
    }

    /**
     * Представления атрибутов
     */
    public static final class Presentations
    {
        /**
         * Настройки представлений ссылки на класс с иерархией (есть атрибут "parent")
         */
        public static final Map<String, Object> NESTED_LINK = ImmutableMap.<String, Object> of("withParent", true);

        /**
         * Настройки представлений ссылки на класс без иерархии
         */
        public static final Map<String, Object> FLAT_LINK = ImmutableMap.<String, Object> of("withParent", false);

        /**
         * Настройки представлений набора ссылок на класс, вложенный сам в себя
         */
        public static final Map<String, Object> SELF_NESTED_LINK = ImmutableMap.<String, Object> of("selfNested",
                true);

        /**
         * Представления для редактирования ссылок, выбор в которых идет через дерево
         */
        public static final Set<String> EDIT_PRS_CODES = ImmutableSet.of("boSelect", "boSelectFolders",
                "boSelectList", "boSelectListFolders", "boLinksEdit", "boLinksEditFolders", "fastSelectionTree",
                "boLinksListEdit", "boLinksListEditFolders", "aggregateEdit", "aggregateEditWithFolders",
                "responsibleListEdit", "responsibleTreeEdit", "responsibleTreeEditWithFolders", "catItemEdit",
                "catItemTreeEdit", "catItemsEdit", "catItemsTreeEdit");

        /**
         * Представления для редактирования в виде списка
         */
        public static final Set<String> EDIT_PRS_LIST = ImmutableSet.of("boSelectList", "boSelectListFolders",
                "boLinksListEdit", "boLinksListEditFolders", "responsibleListEdit");

        /**
         * Представления для редактирования с выбором из папок
         */
        public static final Set<String> EDIT_PRS_WITH_FOLDERS = ImmutableSet.of("boSelectFolders",
                "boSelectListFolders", "boLinksEditFolders", "boLinksListEditFolders", "aggregateEditWithFolders",
                "responsibleTreeEditWithFolders");

        /**
         * Представления для редактирования с выбором нескольких значений
         */
        public static final Set<String> MULTI_PRS_CODES = ImmutableSet.of("boLinksEdit", "boLinksEditFolders",
                "fastSelectionTree", "boLinksListEdit", "boLinksListEditFolders", "catItemsEdit", "catItemsTreeEdit");

        /**
         * Представления для отображения, занимающие всю ширину
         */
        public static final Set<String> WIDE_ATTR_CODES = ImmutableSet.of("textWideView", "richTextWideView",
                "richTextUnsafeWideView");

        /**
         * EDIT_PRS_LIST, EDIT_PRS_WITH_FOLDERS and MULTI_PRS_CODES each contain only codes that
         * are also in EDIT_PRS_CODES. A code added to one of them is not in EDIT_PRS_CODES unless
         * it is added there as well. All these sets and maps are immutable, and mutation attempts
         * throw UnsupportedOperationException.
         */
        private Presentations()
        {
        }
    }

    /**
     * Роли
     */
    public static final class Role
    {
        /**
         * Сниппеты системных ролей, не ограничивающих списки объектов
         */
        public static final Set<String> SNIPPERS_WITHOUT_RIGHTS_FILTER = ImmutableSet.of("allEmployeesRoleSnippet");

        private Role()
        {
        }
    }

    /**
     * Ссылки на объект
     */
    public static final Set<String> LINK_ATTRIBUTE_TYPES = ImmutableSet.of("object", "boLinks", "backBOLinks");

    /**
     * Ссылки на бизнес-объекты, включая агрегирующие
     */
    public static final Set<String> LINK_TO_BO_ATTRIBUTE_TYPES = ImmutableSet.of("object", "boLinks",
            "backBOLinks", "aggregate", "responsible");

    /**
     * Типы атрибутов объектных ссылок
     */
    public static final Set<String> OBJECT_ATTR_TYPES = LINK_ATTRIBUTE_TYPES;

    /**
     * Ссылки на элементы справочников
     */
    public static final Set<String> CATALOG_TYPES = ImmutableSet.of("catalogItem", "catalogItemSet");

    /**
     * Значение - ссылка на один объект
     */
    public static final Set<String> SINGLE_UUIDIDENTIFIABLE_TYPES = ImmutableSet.of("object", "catalogItem");

    /**
     * Значение - набор ссылок на объекты
     */
    public static final Set<String> MULTY_UUIDIDENTIFIABLE_TYPES = ImmutableSet.of("boLinks", "backBOLinks",
            "catalogItemSet");

    /**
     * Значение - коллекция объектов
     */
    public static final Set<String> ENTITY_COLLECTION_TYPES = MULTY_UUIDIDENTIFIABLE_TYPES;

    /**
     * Наборы ссылок, изменение которых связывает и отвязывает объекты по исходящей связи атрибута. Обратные
     * ссылки своей связи не имеют: их изменяют объекты с прямой ссылкой, у которых и выполняются зависимости
     */
    public static final Set<String> DEPENDENCE_ENTITY_COLLECTION_TYPES = ImmutableSet.of("boLinks");

    /**
     * Все ссылочные типы
     */
    public static final Set<String> ENTITY_TYPES = ImmutableSet.of("object", "boLinks", "backBOLinks",
            "catalogItem", "catalogItemSet", "aggregate", "responsible");

    /**
     * Ссылочные типы, которые могут быть источниками таблиц соответствий
     */
    public static final Set<String> ENTITY_TYPES_VMAP = ImmutableSet.of("object", "boLinks", "catalogItem",
            "catalogItemSet", "aggregate", "responsible");

    /**
     * Ссылочные типы, значение которых в списке оператора - ссылка на карточку объекта
     */
    public static final Set<String> OPERATOR_ENTITY_TYPES = ENTITY_TYPES;

    /**
     * Типы атрибутов с ограничением допустимых типов объектов
     */
    public static final Set<String> WITH_PERMITTED_TYPES_ATTR_TYPES = ImmutableSet.of("object", "boLinks",
            "backBOLinks");

    /**
     * Строковые типы
     */
    public static final Set<String> STRING_ATTRIBUTE_TYPES = ImmutableSet.of("string", "text", "richtext");

    /**
     * Типы, хранимые в БД как текст неограниченной длины
     */
    public static final Set<String> TEXT_ATTRIBUTE_TYPES = ImmutableSet.of("text", "richtext");

    /**
     * Дата и дата/время
     */
    public static final Set<String> DATE_TIME_TYPES = ImmutableSet.of("date", "dateTime");

    /**
     * Счетчики времени
     */
    public static final Set<String> TIMER_ATTRIBUTE_TYPES = ImmutableSet.of("timer", "backTimer");

    /**
     * Представления счетчиков времени, показывающие время (по ним нельзя искать)
     */
    public static final Set<String> RESTRICTED_TIMER_VIEWS = ImmutableSet.of("timerElapsedV",
            "backTimerDeadLineV", "backTimerAllowanceV");

    /**
     * Типы, по которым нельзя искать текстом
     */
    public static final Set<String> NO_SUITABLE_FOR_SEARCH_TYPES = ImmutableSet.of("date", "dtInterval",
            "dateTime", "backTimer");

    /**
     * Типы, значения которых нельзя редактировать
     */
    public static final Set<String> NOT_EDITABLE_ATTRIBUTE_TYPES = TIMER_ATTRIBUTE_TYPES;

    /**
     * Типы, которые нельзя сделать обязательными
     */
    public static final Set<String> NOT_REQUIRED_ATTRIBUTE_TYPES = ImmutableSet.of("bool", "timer", "backTimer");

    /**
     * Типы, которые нельзя сделать вычислимыми
     */
    public static final Set<String> NOT_COMPUTABLE_ATTRIBUTE_TYPES = ImmutableSet.of("backBOLinks", "timer",
            "backTimer", "file");

    /**
     * Типы, которые нельзя вычислять при редактировании
     */
    public static final Set<String> ATTR_TYPES_WITH_NO_EDIT_SCRIPT = NOT_COMPUTABLE_ATTRIBUTE_TYPES;

    /**
     * Типы без значения по умолчанию
     */
    public static final Set<String> NO_DEFAULT_VALUE_ATTRIBUTE_TYPES = ImmutableSet.of("backBOLinks", "timer",
            "backTimer", "file");

    /**
     * Коды атрибутов без значения по умолчанию
     */
    public static final Set<String> NO_DEFAULT_VALUE_ATTRIBUTE_CODES = ImmutableSet.of("metaClass", "state");

    /**
     * Типы с уникальными значениями
     */
    public static final Set<String> UNIQUE_ATTRIBUTE_TYPES = ImmutableSet.of("string", "integer");

    /**
     * Типы, значения которых могут формироваться по правилу
     */
    public static final Set<String> ATTR_TYPES_WITH_GEN_RULE = UNIQUE_ATTRIBUTE_TYPES;

    /**
     * Типы составных атрибутов
     */
    public static final Set<String> COMPOSITE_ATTR_TYPES = ImmutableSet.of("string");

    /**
     * Типы, редактируемые в списках
     */
    public static final Set<String> EDITABLE_IN_LISTS_ATTRIBUTE_TYPES = ImmutableSet.of("string", "text",
            "integer", "double", "bool", "date", "dateTime", "dtInterval", "hyperlink", "object", "boLinks",
            "catalogItem", "catalogItemSet");

    /**
     * Типы, допустимые значения которых можно фильтровать скриптом
     */
    public static final Set<String> FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES = ENTITY_TYPES;

    /**
     * Типы, значения которых могут определяться по таблице соответствий
     */
    public static final Set<String> SUITABLE_AS_VALUEMAP_TARGET_TYPES = ImmutableSet.of("string", "text",
            "integer", "double", "bool", "date", "dateTime", "dtInterval", "hyperlink", "object", "boLinks",
            "catalogItem", "catalogItemSet", "aggregate", "responsible");

    /**
     * Коды, занятые системными атрибутами бизнес-объектов
     */
    public static final Set<String> NOT_ALLOWED_CODES = ImmutableSet.of("UUID", "title", "metaClass", "removed",
            "removalDate", "creationDate", "lastModifiedDate", "parent", "state", "stateStartTime", "responsible",
            "responsibleEmployee", "responsibleTeam", "responsibleStartTime");

    /**
     * Классы, на форме добавления которых не выводится выбор типа
     */
    public static final Set<String> NO_SELECT_CASE_CONTENT = ImmutableSet.of("serviceCall");

    /**
     * Several sets are the same instance under two names: OBJECT_ATTR_TYPES and
     * LINK_ATTRIBUTE_TYPES; ENTITY_COLLECTION_TYPES and MULTY_UUIDIDENTIFIABLE_TYPES;
     * OPERATOR_ENTITY_TYPES, FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES and ENTITY_TYPES;
     * NOT_EDITABLE_ATTRIBUTE_TYPES and TIMER_ATTRIBUTE_TYPES; ATTR_TYPES_WITH_NO_EDIT_SCRIPT and
     * NOT_COMPUTABLE_ATTRIBUTE_TYPES; ATTR_TYPES_WITH_GEN_RULE and UNIQUE_ATTRIBUTE_TYPES. Editing
     * the source set changes every alias, and each alias must stay declared after its source. By
     * contrast, NO_DEFAULT_VALUE_ATTRIBUTE_TYPES has the same codes as
     * NOT_COMPUTABLE_ATTRIBUTE_TYPES but is a separate instance, so the two do not change
     * together.
     */
    private Constants()
    {
    }
}
