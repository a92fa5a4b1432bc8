package ru.weldalix.core.server.plannedevent;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Методы для планирования событий
 *
 */
@Component
public class PlannedEventHelper
{
    @Inject
    PlannedEventService plannedEventService;

    @Inject
    SessionFactory sessionFactory;

    @Inject
    AccessorHelper accessorHelper;

    @Inject
    MetaStorageService metaStorage;

    @Inject
    IPrefixObjectLoaderService loaderService;

    @Inject
    PlannedEventDateCalculator defaultDateCalculator;

    /**
     * Добавить запланированное событие
     * 
     * @param eventActionCode код регламента
     * @param subjectUUID UUID объекта
     */
    public void addPlannedEvent(String eventActionCode, String subjectUUID)
    {
        // The date is worked out by the default calculator with the past-date filter on, so a date
        // that is already past gives no event.
        newInstance(eventActionCode, subjectUUID);
    }

    /**
     * Добавить запланированные события
     * 
     * @param eventActionCode код регламента
     * @param subjectUUIDs UUID объектов
     */
    public void addPlannedEvents(String eventActionCode, List<String> subjectUUIDs)
    {
        for (String subjectUUID : subjectUUIDs)
        {
            newInstance(eventActionCode, subjectUUID);
        }
    }

    /**
     * Получить объект по коду
     * 
     * @param eventActionCode код регламента
     */
    public EventAction getEventAction(String eventActionCode)
    {
        EventActionContainer container = (EventActionContainer) metaStorage.get("eventAction", eventActionCode);
        // An unknown code makes the container null and throws here.
        return container.getEventAction();
    }

    /**
     * Создать запланированное событие
     * 
     * @param eventActionCode код регламента
     * @param subjectUUID UUID объекта
     */
    public void newInstance(String eventActionCode, String subjectUUID)
    {
        // An event created this way has no escalation code, no timer attribute and escalation
        // level 0.
        newInstance(eventActionCode, subjectUUID, defaultDateCalculator.calculateEventDate(eventActionCode, subjectUUID), null, null, 0);
    }

    /**
     * Создать запланированное событие
     * 
     * @param eventActionCode код регламента
     * @param subjectUUID UUID объекта
     * @param eventDate дата события; если null, событие не создается
     * @param escalationCode код эскалации
     * @param timerAttrCode код атрибута таймера
     * @param escalationLevel уровень эскалации
     */
    public void newInstance(String eventActionCode, String subjectUUID, Date eventDate, @Nullable String escalationCode,
            @Nullable String timerAttrCode, int escalationLevel)
    {
        // A null date means "do not schedule", so callers can pass the calculator's result through
        // unchecked.
        if (eventDate == null)
        {
            return;
        }
        PlannedEvent plannedEvent = new PlannedEvent(eventActionCode, subjectUUID, eventDate, escalationCode, timerAttrCode, escalationLevel);
        plannedEventService.addEvent(sessionFactory.getCurrentSession(), plannedEvent);
    }
}
