/*
 * Writes a client level DTO back into the stored level form, copying the execution flag, the
 * condition and the action list.
 */
package ru.weldalix.core.server.escalation;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelClient;

/**
 * Класс преобразования DTO в уровень эскалации для хранения в метахранилище
 */
@Component
public class EscalationSchemeLevelToMetaStorageMapper
        extends AbstractMapper<EscalationSchemeLevelClient, EscalationSchemeLevelValue>
{

    /**
     * Конструктор
     */
    public EscalationSchemeLevelToMetaStorageMapper()
    {
        super(EscalationSchemeLevelClient.class, EscalationSchemeLevelValue.class);
    }

    @Override
    public void transform(EscalationSchemeLevelClient from, EscalationSchemeLevelValue to,
            @Nullable DtoProperties properties)
    {
        to.setActionExecuted(from.isActionExecuted());
        to.setCondition(from.getCondition());
        // Only these three properties are written. The level number and anything else on the
        // target keep their previous values.
        to.setEventActions(from.getActions());
    }

}
