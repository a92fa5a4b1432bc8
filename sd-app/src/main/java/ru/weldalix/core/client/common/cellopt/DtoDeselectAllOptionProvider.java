package ru.weldalix.core.client.common.cellopt;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Предоставляет собой вариант в списке объектов ITitled в ячейке со значением "Снять выбор"
 * 
 *
 */
public class DtoDeselectAllOptionProvider implements Provider<DtObject>
{
    /**
     * Field injection: messages is set only when the instance comes from the injector.
     */
    @Inject
    CommonMessages messages;

    @Override
    public DtObject get()
    {
        // Uses an empty identifier and Constants.NOONE; the title is the plain "noone" message
        // with no brackets, unlike the other special items.
        return new SimpleDtObject("", messages.noone(), Constants.NOONE);
    }
}
