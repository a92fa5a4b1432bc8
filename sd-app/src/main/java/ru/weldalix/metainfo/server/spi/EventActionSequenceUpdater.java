/*
 * Binds the generic SequenceUpdater to the "event-action" sequence read through sequenceDao, and
 * restarts the event action id generator when asked.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionIdGenerator;
import ru.weldalix.core.server.naming.spi.PeriodicalSequence;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Обновляет генератор ключей в последовательности 'event-action'.
 */
@Component
public class EventActionSequenceUpdater extends SequenceUpdater<EventAction>
{
    @Inject
    private EventActionIdGenerator eventActionIdGenerator;

    @Override
    public PeriodicalSequence getSequence()
    {
        return sequenceDao.get("event-action");
    }

    @Override
    public void restartGenerator(int id, EventAction eventAction)
    {
        // The generator is restarted from the given id and event action, and clear is called right
        // after restart on the same generator.
        eventActionIdGenerator.restart(id, eventAction);
        eventActionIdGenerator.clear();
    }
}
