/*
 * Contract for agreement/service choice widgets. Call init with a context first to build the
 * widget; then getProperty returns it, and getValue turns agreement and service DTOs into a
 * matching item.
 */
package ru.weldalix.core.client.content.sccase.agrserv.property;

import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;

public interface AgreementServicePropertyProvider
{
    HasProperties.Property<IAgreementService> getProperty();

    IAgreementService getValue(final DtObject agreement, DtObject serviceDto);

    void init(AgreementServiceContext context);
}
