/*
 * Maps an agreement and an optional service to one item, as a base for the list and folder-tree
 * providers. A null agreement gives null. Without a service the result is an agreement-only item;
 * with one, a ServiceItem. That item's title adds the agreement title in parentheses unless the
 * service's "agreements" collection holds exactly one entry.
 */
package ru.weldalix.core.client.content.sccase.agrserv.property;

import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.content.sccase.agrserv.item.ServiceItem;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Провайдер, представляющий договор и услугу отдельными элементами.
 */
public class AgreementServiceSeparatePropertyProvider<T extends HasProperties.Property<IAgreementService>>
        extends AgreementServicePropertyProviderImpl<T>
{
    @Override
    public IAgreementService getValue(DtObject agreement, DtObject serviceDto)
    {
        if (agreement == null)
        {
            return null;
        }
        // A null service gives an agreement-only item coded by the agreement UUID.
        if (serviceDto == null)
            return new AgreementServiceItem(agreement, null);
        else
            return new ServiceItem(agreement, serviceDto);
    }
}
