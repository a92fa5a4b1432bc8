/*
 * Contract for running the reaction stored in an event action against an event context.
 */
package ru.weldalix.core.server.eventaction.jms;

import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Интерфейс реагирования на событие
 */
public interface EventActionProcessor
{
    public void process(EventAction action, EventActionContext context);
}
