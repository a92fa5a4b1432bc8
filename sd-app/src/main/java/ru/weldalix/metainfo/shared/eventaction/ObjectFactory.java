package ru.weldalix.metainfo.shared.eventaction;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика с методами создания классов для работы с действиями по событиям.
 *
 */
@SuppressWarnings("unused")
@XmlRegistry
public class ObjectFactory
{
    /**
     * Метод создания описателя действия по событию объекта.
     */
    public EventAction createEventAction()
    {
        // JAXB calls these factory methods when unmarshalling; each returns a fresh, empty
        // instance whose fields are then filled from XML.
        return new EventAction();
    }

    /**
     * Метод создания контейнера для действий по событиям.
     */
    public EventActionContainer createEventActionContainer()
    {
        return new EventActionContainer();
    }

    /**
     * Метод создания описателя правила действий для отправки сообщения.
     */
    public NotificationEventAction createNotificationEventAction()
    {
        return new NotificationEventAction();
    }

    /**
     * Метод создания описателя правила отложенного действия по событию.
     */
    public PlannedEventRule createPlannedEvent()
    {
        // The method name differs from the class name; JAXB still maps by return type, so renaming
        // the method does not change the XML binding.
        return new PlannedEventRule();
    }

    /**
     * Метод создания описателя правила действий для выполнения скрипта.
     */
    public ScriptEventAction createScriptEventAction()
    {
        return new ScriptEventAction();
    }
}
