/*
 * Serves the "timerStatusV" view by returning the timer's stored status code property directly,
 * with no computed expression and no dependence on the current time.
 */
package ru.weldalix.core.server.filters.handlers.restrictions.timer;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Получение списка колонок при запросе списка объектов с вью timerStatusV.
 */
@Component
public class TimerStatusViewColumn extends TimerColumnImpl
{
    public TimerStatusViewColumn()
    {
        super("timerStatusV");
    }

    @Override
    public HColumn getColumn(HCriteria criteria, Attribute attribute)
    {
        // Same ".statusCode" path the back timer columns read before adjusting it.
        return criteria.getProperty(attribute.getPropertyFqn() + "." + "statusCode");
    }
}
