package ru.weldalix.core.shared;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Константы ядра: коды системных классов
 */
public class Constants
{
    /**
     * Основной класс бизнес-объектов
     */
    public static class AbstractBO
    {
        public static final ClassFqn FQN = ClassFqn.parse("abstractBO");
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
        public static final ClassFqn FQN = ClassFqn.parse("catalogItem");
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
    }

    /**
     * Сотрудник
     */
    public static class Employee
    {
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
        public static final ClassFqn FQN = ClassFqn.parse("serviceCall");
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
     * Элемент справочника "Таблицы соответствий"
     */
    public static class ValueMapCatalogItem
    {
        public static final ClassFqn FQN = ClassFqn.parse("rulesSettings");
    }
}
