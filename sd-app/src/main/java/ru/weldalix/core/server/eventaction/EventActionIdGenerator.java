/*
 * Issues numeric ids for event actions from the "event-action" sequence with a constant period of
 * 0, and turns them into UUIDs with a prefix the caller chooses. Its sequence table refresh passes
 * every stored event action to the injected sequence updater.
 */
package ru.weldalix.core.server.eventaction;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.naming.ConstantPeriodExtractor;
import ru.weldalix.core.server.naming.ConstantSequenceExtractor;
import ru.weldalix.core.server.naming.PeriodicalIDGenerator;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.EventActionSequenceUpdater;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Генерация идентификаторов для сценариев
 */
@Component(EventActionIdGenerator.BEAN_NAME)
public class EventActionIdGenerator extends PeriodicalIDGenerator
{
    @Inject
    private EventActionSequenceUpdater eventActionSeqUpdater;

    /**
     * Название бина
     */
    public static final String BEAN_NAME = "eventActionIdGenerator";

    /**
     * Идентификатор последовательности id
     */
    public static final String SEQUENCE_ID = "event-action";

    public EventActionIdGenerator()
    {
        super(new ConstantSequenceExtractor(SEQUENCE_ID), new ConstantPeriodExtractor<Long>(0L));
    }

    public String getUuid(Object obj, String prefix)
    {
        // The long id becomes its decimal string, e.g. 42 gives "42", before UuidHelper combines
        // it with the prefix.
        String id = Long.valueOf(getId(obj)).toString();
        return UuidHelper.toUuid(id, prefix);
    }

    @Override
    protected String getGeneratorName()
    {
        return BEAN_NAME;
    }

    @Override
    protected void updateSequenceTable()
    {
        // metaStorage comes from the base generator and is read with the same "eventAction" type
        // the serializer config uses.
        for(EventActionContainer container : metaStorage.<EventActionContainer> get(EventActionConfig.EVENT_ACTION))
        {
            eventActionSeqUpdater.updateSequence(container.getEventAction());
        }
    }
}
