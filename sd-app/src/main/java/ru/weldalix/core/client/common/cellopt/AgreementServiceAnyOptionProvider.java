/*
 * Wraps the DtObject bound under the "any" option name in an AgreementServiceItem, so
 * agreement-service cells can offer the same "any value" entry as DtObject cells.
 */
package ru.weldalix.core.client.common.cellopt;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Предоставляет собой вариант в списке объектов ITitled в ячейке со значением "Любое значение"
 * 
 *
 */
public class AgreementServiceAnyOptionProvider implements Provider<IAgreementService>
{
    @Inject
    @Named(CellWidgetOptions.ANY_OPTION)
    private Provider<DtObject> anyOption;

    @Override
    public IAgreementService get()
    {
        // DtoCellOptionsGinModule binds this provider in singleton scope, so one wrapper is built
        // and shared.
        return new AgreementServiceItem(anyOption.get());
    }
}
