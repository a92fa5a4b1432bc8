/*
 * Base for choice providers that holds the context and the built property. init stores the context
 * before calling the initWidget hook, so subclasses can read it there. By default getValue returns
 * null and initWidget builds nothing.
 */
package ru.weldalix.core.client.content.sccase.agrserv.property;

import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;

public class AgreementServicePropertyProviderImpl<T extends HasProperties.Property<IAgreementService>>
        implements AgreementServicePropertyProvider
{
    protected AgreementServiceContext context;
    protected T property;

    @Override
    public HasProperties.Property<IAgreementService> getProperty()
    {
        return property;
    }

    @Override
    public IAgreementService getValue(DtObject agreement, DtObject serviceDto)
    {
        return null;
    }

    @Override
    public void init(AgreementServiceContext context)
    {
        // Must precede initWidget, which builds from this context.
        this.context = context;
        initWidget();
    }

    protected void initWidget()
    {

    }
}
