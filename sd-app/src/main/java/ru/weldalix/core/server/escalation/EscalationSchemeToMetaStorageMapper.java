/*
 * Copies the editable fields of a client scheme DTO into the stored scheme value: description,
 * target types, timer code and state.
 */
package ru.weldalix.core.server.escalation;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.escalation.EscalationSchemeClient;

/**
 * Класс преобразования схемы в формате DTO для клиента в формат хранения 
 */
@Component
public class EscalationSchemeToMetaStorageMapper extends AbstractMapper<EscalationSchemeClient, EscalationSchemeValue>
{
    @Inject
    protected I18nUtil i18nUtil;

    /**
     * Конструктор
     */
    public EscalationSchemeToMetaStorageMapper()
    {
        super(EscalationSchemeClient.class, EscalationSchemeValue.class);
    }

    @Override
    public void transform(EscalationSchemeClient from, EscalationSchemeValue to, @Nullable DtoProperties properties)
    {
        to.setDescription(from.getDescription());
        // The target list is assigned as the DTO returns it. Code, title and levels are not
        // written here, so a freshly created target keeps its generated UUID code.
        to.setTargetTypes(from.getTargetTypes());
        to.setTimerCode(from.getTimerCode());
        to.setState(from.getState());
    }

}
