package ru.weldalix.core.shared;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Константы ядра: коды системных классов и их атрибутов, служебные метаклассы и наборы атрибутов
 */
public class Constants
{
    /**
     * Основной класс бизнес-объектов
     */
    public static class AbstractBO
    {
        /**
         * Besides FQN, this class lists the attribute codes sent in selection lists; the
         * ImmutableList throws UnsupportedOperationException on any change.
         */
        public static final ClassFqn FQN = ClassFqn.parse("abstractBO");

        /**
         * Атрибуты бизнес-объектов, передаваемые в списках выбора
         */
        public static final List<String> PROPOERTIES = ImmutableList.of("title", "removed");
    }

    /**
     * Событие смены статуса/ответственного
     */
    public static class AbstractStateResponsibleEvent
    {
        public static final ClassFqn FQN = ClassFqn.parse("abstractEvt");
    }

    /**
     * Служебный класс
     */
    public static class AbstractSystemObject
    {
        public static final ClassFqn FQN = ClassFqn.parse("abstractSysObj");
    }

    /**
     * Пользовательский класс
     */
    public static class AbstractUserEntity
    {
        public static final ClassFqn FQN = ClassFqn.parse("userEntity");
    }

    /**
     * Запись лога действий администратора
     */
    public static class AdminLogRecord
    {
        public static final ClassFqn FQN = ClassFqn.parse("adminLogRecord");
    }

    /**
     * Соглашение
     */
    public static class Agreement
    {
        public static final ClassFqn FQN = ClassFqn.parse("agreement");
    }

    /**
     * Справочник "Черный список содержимого писем"
     */
    public static class BlackListContentCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("blackListContent");
    }

    /**
     * Справочник "Черный список адресов"
     */
    public static class BlackListEmailsCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("blackListEmails");
    }

    /**
     * Справочник "Черный список тем писем"
     */
    public static class BlackListSubjectCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("blackListSubject");
    }

    /**
     * Элемент справочника
     */
    public static class CatalogItem
    {
        /**
         * This PROPOERTIES list extends the business-object one with code and parent, and keeps
         * the declared order.
         */
        public static final ClassFqn FQN = ClassFqn.parse("catalogItem");

        /**
         * Атрибуты элементов справочников, передаваемые в списках выбора
         */
        public static final List<String> PROPOERTIES = ImmutableList.of("title", "code", "parent", "removed");
    }

    /**
     * Справочник "Категории"
     */
    public static class CategoryCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("category");
    }

    /**
     * Справочник "Коды закрытия"
     */
    public static class ClosureCodeCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("closureCode");
    }

    /**
     * Комментарий
     */
    public static class Comment
    {
        public static final ClassFqn FQN = ClassFqn.parse("comment");

        /**
         * Коды настроек поиска по комментариям по кодам атрибутов комментария
         */
        public static final Map<String, String> SEARCH_SETTINGS_CODES = ImmutableMap.of("author", "@commentAuthor",
                "text", "@commentText");

        /**
         * Коды сообщений с названиями настроек поиска по комментариям по кодам атрибутов комментария
         */
        public static final Map<String, String> SEARCH_SETTINGS_TITLES = ImmutableMap.of("author", "Comment.author",
                "text", "Comment.text");

        /**
         * Коды сообщений с названиями настроек поиска по комментариям по кодам настроек
         */
        public static final Map<String, String> SEARCH_SETTINGS_CODES_TO_TITLES = ImmutableMap.of(
                "@commentAuthor", "Comment.author", "@commentText", "Comment.text");
    }

    /**
     * Дерево выбора объектов
     */
    public static class DtoTree
    {
        /**
         * Метакласс узлов дерева, представляющих роли
         */
        public static final ClassFqn ROLE_FQN = ClassFqn.parse("role");
    }

    /**
     * Сотрудник
     */
    public static class Employee
    {
        /**
         * EMPL_CONTACT_ATTRS maps contact attributes of a request to attributes of this class, so
         * clientEmail is taken from email and clientPhone from phonesIndex.
         */
        public static final ClassFqn FQN = ClassFqn.parse("employee");
    }

    /**
     * Событие
     */
    public static class Event
    {
        public static final ClassFqn FQN = ClassFqn.parse("event");
    }

    /**
     * Категория события
     */
    public static class EventCategory
    {
        public static final ClassFqn FQN = ClassFqn.parse("EventCategory");
    }

    /**
     * Файл
     */
    public static class File
    {
        public static final ClassFqn FQN = ClassFqn.parse("file");

        /**
         * Коды настроек поиска по файлам по кодам атрибутов файла
         */
        public static final Map<String, String> SEARCH_SETTINGS_CODES = ImmutableMap.of("author", "@fileAuthor",
                "content", "@fileContent", "description", "@fileDescription", "title", "@fileTitle");

        /**
         * Коды сообщений с названиями настроек поиска по файлам по кодам атрибутов файла
         */
        public static final Map<String, String> SEARCH_SETTINGS_TITLES = ImmutableMap.of("author", "File.author",
                "content", "File.content", "description", "File.description", "title", "File.title");

        /**
         * Коды сообщений с названиями настроек поиска по файлам по кодам настроек
         */
        public static final Map<String, String> SEARCH_SETTINGS_CODES_TO_TITLES = ImmutableMap.of("@fileAuthor",
                "File.author", "@fileContent", "File.content", "@fileDescription", "File.description", "@fileTitle",
                "File.title");
    }

    /**
     * Справочник "Папки"
     */
    public static class FolderCatalog
    {
        public static final ClassFqn FQN = ClassFqn.parse("folder");
    }

    /**
     * Справочник "Влияние"
     */
    public static class ImpactCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("impact");
    }

    /**
     * Письмо
     */
    public static class Mail
    {
        public static final ClassFqn FQN = ClassFqn.parse("mail_sys");
    }

    /**
     * Запись лога почты
     */
    public static class MailLogRecord
    {
        public static final ClassFqn FQN = ClassFqn.parse("mailLogRecord");
    }

    /**
     * Отдел
     */
    public static class OU
    {
        public static final ClassFqn FQN = ClassFqn.parse("ou");
    }

    /**
     * Справочник "Приоритеты"
     */
    public static class PriorityCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("priority");
    }

    /**
     * Компания (корень)
     */
    public static class Root
    {
        public static final ClassFqn FQN = ClassFqn.parse("root");
    }

    /**
     * Запрос
     */
    public static class ServiceCall
    {
        /**
         * CLIENT_TYPES reads Employee.FQN, OU.FQN and Team.FQN from other nested classes. Each
         * nested class is initialized on first access, so Team being declared further down does
         * not matter.
         */
        public static final ClassFqn FQN = ClassFqn.parse("serviceCall");

        /**
         * Классы, объекты которых могут быть контрагентами запроса
         */
        public static final Set<ClassFqn> CLIENT_TYPES = ImmutableSet.of(Employee.FQN, OU.FQN, Team.FQN);

        /**
         * Системные атрибуты запроса, которые можно наследовать от массового запроса в профиле связанных жизненных
         * циклов
         */
        public static final List<String> WF_PROFILE_INHERITABLE_ATTRS = ImmutableList.of("codeOfClosing", "solvedBy",
                "solvedByEmployee", "solvedByTeam");
    }

    /**
     * Жизненный цикл запроса
     */
    public static class ServiceCallWorkflow
    {
        /**
         * Порядок статусов по умолчанию
         */
        public static final List<String> DEFAULT_STATES_ORDER = ImmutableList.of("registered", "resumed", "resolved",
                "closed");
    }

    /**
     * Справочник "Классы обслуживания"
     */
    public static class ServiceTimeCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("servicetime");
    }

    /**
     * Услуга
     */
    public static class SlmService
    {
        public static final ClassFqn FQN = ClassFqn.parse("slmService");
    }

    /**
     * Справочник "Системные иконки"
     */
    public static class SystemIconCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("system_icons");
    }

    /**
     * Команда
     */
    public static class Team
    {
        public static final ClassFqn FQN = ClassFqn.parse("team");
    }

    /**
     * Элемент справочника "Часовые пояса"
     */
    public static class TimezoneCatalogItem
    {
        public static final ClassFqn FQN = ClassFqn.parse("timezone");
    }

    /**
     * Справочник "Срочность"
     */
    public static class UrgencyCatalog
    {
        public static final ClassFqn ITEM_FQN = ClassFqn.parse("urgency");
    }

    /**
     * Справочник "Таблицы соответствий"
     */
    public static class ValueMapCatalog
    {
        /**
         * Атрибуты, определяемые таблицами соответствий, которые не должны оставаться пустыми
         */
        public static final Set<String> ATTRS_VALIDATE_VMAP_NOT_NULL = ImmutableSet.of("priority", "resolutionTime");
    }

    /**
     * Элемент справочника "Таблицы соответствий"
     */
    public static class ValueMapCatalogItem
    {
        public static final ClassFqn FQN = ClassFqn.parse("rulesSettings");
    }

    /**
     * Жизненный цикл
     */
    public static class Workflow
    {
        /**
         * Порядок статусов по умолчанию
         */
        public static final List<String> DEFAULT_STATES_ORDER = ImmutableList.of("registered", "closed");
    }

    /**
     * Метакласс-признак "никто" (никакой тип не допустим)
     */
    public static final ClassFqn NOONE = ClassFqn.parse("noone");

    /**
     * Набор допустимых типов "никакой"
     */
    public static final Set<ClassFqn> NOONE_SET = ImmutableSet.of(NOONE);

    /**
     * Метакласс элемента выбора "любое значение"
     */
    public static final ClassFqn ANY_FQN = ClassFqn.parse("any");

    /**
     * Метакласс элемента выбора "пустое значение"
     */
    public static final ClassFqn EMPTY_FQN = ClassFqn.parse("empty");

    /**
     * Метакласс элемента выбора "все"
     */
    public static final ClassFqn ALL_FQN = ClassFqn.parse("all");

    /**
     * Контактные атрибуты запроса и соответствующие им атрибуты сотрудника-контрагента
     */
    public static final Map<String, String> EMPL_CONTACT_ATTRS = ImmutableMap.of("clientName", "title", "clientEmail",
            "email", "clientPhone", "phonesIndex");

    /**
     * Классы, у объектов которых нет своей карточки
     */
    public static final Set<ClassFqn> NO_METACLASS_CARD = ImmutableSet.of(Comment.FQN, File.FQN);

    /**
     * Атрибуты ведомого запроса, всегда наследуемые от массового и поэтому недоступные для изменения
     */
    public static final Set<String> INHERIT_MASSPROBLEM_BLOCKED_ATTRS = ImmutableSet.of("state");

    /**
     * Атрибуты, индексируемые для поиска независимо от настроек поиска
     */
    public static final Set<String> ALWAYS_INDEXED_ATTRS = ImmutableSet.of("parent");

    /**
     * Сравнение элементов списка выбора по коду атрибута сортировки
     */
    public static final Map<String, Comparator<?>> ATTRIBUTE_SORT_COMPARATORS = ImmutableMap.<String, Comparator<?>> of(
            "title", ITitled.IGNORE_CASE_COMPARATOR, "code", HasCode.COMPARATOR);

    /**
     * Сравнение элементов списка выбора по умолчанию (по коду)
     */
    public static final Comparator<HasCode> DEFAULT_SELECT_SORT_COMPARATOR = HasCode.COMPARATOR;
}
