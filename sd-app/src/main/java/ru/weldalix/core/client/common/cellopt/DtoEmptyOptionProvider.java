/*
 * Builds the "empty" entry for cell widgets as a SimpleDtObject with the bracketed localized
 * "empty" title and type Constants.EMPTY_FQN. It is bound as the EMPTY_OPTION singleton and also
 * wrapped by AgreementServiceEmptyOptionProvider.
 */
package ru.weldalix.core.client.common.cellopt;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Предоставляет собой вариант в списке объектов ITitled в ячейке со значением "Пусто"
 * 
 *
 */
public class DtoEmptyOptionProvider implements Provider<DtObject>
{
    @Inject
    CommonMessages messages;

    @Override
    public DtObject get()
    {
        return new SimpleDtObject("emptySelectionItem", messages.brackets(messages.empty()), Constants.EMPTY_FQN);
    }
}
