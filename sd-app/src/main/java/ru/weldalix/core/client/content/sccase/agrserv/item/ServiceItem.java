package ru.weldalix.core.client.content.sccase.agrserv.item;

import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Услуга. Переопределен метод getTitle. 
 * Если услуга привязана ровно к одному договору, выводится только название услуги,
 * иначе к нему в скобках добавляется название договора.
 */
public class ServiceItem extends AgreementServiceItem
{
    public ServiceItem()
    {}

    public ServiceItem(DtObject agreement, DtObject service)
    {
        super(agreement, service);
    }

    public ServiceItem(DtObject agreement, DtObject service, int level)
    {
        super(agreement, service, level);
    }

    @Override
    public String getTitle()
    {
        // Title shows only the service name when it has exactly one agreement; a missing or
        // other-sized list appends the agreement title in parentheses.
        Collection<?> agreements = (Collection<?>) getService().get("agreements");
        return getService().getTitle() + (agreements != null && agreements.size() == 1 ? "" : " (" + getAgreement().getTitle() + ")");
    }
}
