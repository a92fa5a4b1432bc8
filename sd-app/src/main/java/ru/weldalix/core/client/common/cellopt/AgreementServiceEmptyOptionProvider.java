/*
 * Wraps the DtObject bound under the "empty" option name in an AgreementServiceItem, so
 * agreement-service cells show the same "empty" entry as DtObject cells.
 */
package ru.weldalix.core.client.common.cellopt;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Предоставляет собой вариант в списке объектов ITitled в ячейке со значением "Пусто"
 *
 *
 */
public class AgreementServiceEmptyOptionProvider implements Provider<IAgreementService>
{
    @Inject
    @Named(CellWidgetOptions.EMPTY_OPTION)
    private Provider<DtObject> emptyOption;

    @Override
    public IAgreementService get()
    {
        // The module binds this provider in singleton scope, and the wrapped DtObject also comes
        // from a singleton binding.
        return new AgreementServiceItem(emptyOption.get());
    }
}
