/*
 * Builds the "all" entry for cell widgets as a SimpleDtObject of type Constants.ALL_FQN. Its title
 * is the localized "all" word, first lowercased and then bracketed.
 */
package ru.weldalix.core.client.common.cellopt;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

public class DtoAllOptionProvider implements Provider<DtObject>
{
    @Inject
    private CommonMessages messages;

    @Override
    public DtObject get()
    {
        return new SimpleDtObject("allSelectionItem", messages.brackets(messages.all().toLowerCase()),
                Constants.ALL_FQN);
    }
}
