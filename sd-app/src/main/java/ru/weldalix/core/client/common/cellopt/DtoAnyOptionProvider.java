package ru.weldalix.core.client.common.cellopt;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Предоставляет собой вариант в списке объектов ITitled в ячейке со значением "Любое значение"
 * 
 *
 */
public class DtoAnyOptionProvider implements Provider<DtObject>
{
    /**
     * Field injection: messages is null until the injector has filled it, so get must not be
     * called on an instance built with new.
     */
    @Inject
    CommonMessages messages;

    @Override
    public DtObject get()
    {
        // Fixed identifier "anyOptionItem" and Constants.ANY_FQN mark this as the "any value"
        // pseudo-item; the title is the bracketed "any" message.
        return new SimpleDtObject("anyOptionItem", messages.brackets(messages.any()), Constants.ANY_FQN);
    }
}
