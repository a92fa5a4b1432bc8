/*
 * Decides whether an agreement/service item fits the agreement/service setting held in a context's
 * SC parameters.
 */
package ru.weldalix.core.client.content.sccase.agrserv.context;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;

@Singleton
public class AgreementServiceContextHelper
{
    public boolean isConform(AgreementServiceContext context, IAgreementService item)
    {
        AgreementServiceSetting setting = context.getScParameters().getAgreementServiceSetting();

        // A null item always conforms; otherwise an agreement-only item needs withAgreements and
        // an item with a service needs withServices (&& binds before ||).
        return item == null ||
            setting.isWithAgreements() && item.getService() == null ||
            setting.isWithServices() && item.getService() != null;
    }
}
