/*
 * Converts a stored escalation level into its client DTO. It copies the execution flag, condition
 * and level number, and resolves each stored action code into an EventAction through the event
 * action service.
 */
package ru.weldalix.core.server.escalation;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Преобразователь уровня схемы эскалации из метахранилища в DTO
 */
@Component
public class EscalationSchemeLevelFromMetaStorageMapper
        extends AbstractMapper<EscalationSchemeLevelValue, EscalationSchemeLevel>
{
    @Inject
    EventActionService eventActionService;

    /**
     * Resolves codes one call at a time. It is used inside Collections2.transform, whose view
     * transform copies immediately.
     */
    private final Function<String, EventAction> EVENT_ACTION_EXTRACTOR = new Function<String, EventAction>()
    {
        @Override
        public EventAction apply(String input)
        {
            return eventActionService.getEventAction(input);
        }
    };

    /**
     * Конструктор
     */
    public EscalationSchemeLevelFromMetaStorageMapper()
    {
        super(EscalationSchemeLevelValue.class, EscalationSchemeLevel.class);
    }

    @Override
    public void transform(EscalationSchemeLevelValue from, EscalationSchemeLevel to, @Nullable DtoProperties properties)
    {
        to.setActionExecuted(from.isActionExecuted());
        to.setActions(Lists.newArrayList(Collections2.transform(from.getActions(), EVENT_ACTION_EXTRACTOR)));
        to.setCondition(from.getCondition());
        // Always cleared here, because the scheme mapper sets the flag on the last level after
        // sorting. A level mapped on its own is therefore never marked last.
        to.setLastLevel(false);
        to.setLevel(from.getLevel());
    }

}
