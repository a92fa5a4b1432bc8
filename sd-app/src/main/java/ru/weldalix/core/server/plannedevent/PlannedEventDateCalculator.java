package ru.weldalix.core.server.plannedevent;

import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;

/**
 * Сервис по расчету даты запланированного события
 * 
 */
@Component
public class PlannedEventDateCalculator
{
    /** Предельное расхождение от текущего времени при запуске события (MS) */
    public static final long TIME_PERIOD_THRESHOLD = 30000;

    @Inject
    MetaStorageService metaStorage;

    @Inject
    IPrefixObjectLoaderService loaderService;

    @Inject
    AccessorHelper accessorHelper;

    /**
     * Вычислить дату события
     * Используется в задачах вида "Уведомить о дате закрытия + сутки" 
     * Здесь тип события должен быть onsetTimeOfAttr
     * 
     * @param eventActionCode код действия
     * @param subjectUUID UUID заявки
     */
    public Date calculateEventDate(String eventActionCode, String subjectUUID)
    {
        return calculateEventDate(eventActionCode, subjectUUID, true);
    }
    
    /**
     * Вычислить дату события
     * Используется в задачах вида "Уведомить о дате закрытия + сутки" 
     * Здесь тип события должен быть onsetTimeOfAttr
     * 
     * @param eventActionCode код действия
     * @param subjectUUID UUID заявки
     * @param addEvent если true, дата, прошедшая более чем на TIME_PERIOD_THRESHOLD мс, не возвращается
     */
    public Date calculateEventDate(String eventActionCode, String subjectUUID, Boolean addEvent)
    {
        Date calcDate = null;
        // The cast and the unwrap run before the null check, so an unknown code throws here
        // instead of returning null.
        EventAction eventAction = ((EventActionContainer) metaStorage.get("eventAction", eventActionCode)).getEventAction();
        if (eventAction != null && EventType.onsetTimeOfAttr.equals(eventAction.getEvent().getEventType()))
        {
            PlannedEventRule plannedEvent = (PlannedEventRule) eventAction.getEvent();
            String attr = plannedEvent.getAttribute();
            // A subject that cannot be loaded gives null and no event.
            IUUIDIdentifiable obj = loaderService.get(subjectUUID);
            if (obj == null)
            {
                return null;
            }
            else
            {
                Object attributeValue = accessorHelper.getAttributeValue(obj, attr);
                Date date = null;
                // An attribute that is not a Date or a BackTimerDto leaves the date null, and the
                // method returns null.
                if (null != attributeValue)
                {
                    if (attributeValue instanceof Date)
                    {
                        date = (Date)attributeValue;
                    }
                    else if (attributeValue instanceof BackTimerDto)
                    {
                        date = ((BackTimerDto)attributeValue).getDeadLineTime();
                    }
                }
                
                if (date != null)
                {
                    long offset = plannedEvent.getOffsetTime(); //[ms]
                    // The category turns the attribute date and the offset in milliseconds into
                    // the event date.
                    calcDate = plannedEvent.getCategory().calculateDate(date, offset);
                    // не создаем события, дата которых раньше текущего времени более чем на TIME_PERIOD_THRESHOLD мс
                    if (ObjectUtils.compare(calcDate, new Date(System.currentTimeMillis() - TIME_PERIOD_THRESHOLD)) < 0 & addEvent)
                    {
                        return null;
                    }
                }
            }
        }
        return calcDate;
    }
}
