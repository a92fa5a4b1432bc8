/*
 * Builds a read-only display title for a service call used as an association link: the client
 * title, then the agreement and service titles when they are set, joined with " / ". Writing
 * through this accessor is refused with an OperationException carrying a localized message.
 */
package ru.weldalix.core.server.bo.association;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор для получения названия объекта, связываемого двусторонней ассоциацией
 *
 * В качестве названия - названия клиента, соглашения и услуги заявки(ServiceCall) через " / "
 *
 */
@Component(AssociationClientLinkNameAccessor.NAME)
public class AssociationClientLinkNameAccessor extends SecuredAccessor<ServiceCall>
{
    /**
     * Код аксессора
     */
    public static final String NAME = "associationClientLinkName";
    /**
     * Used to read the client value without the attribute permission check that SecuredAccessor
     * otherwise applies.
     */
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    private MessageFacade messages;

    @Override
    protected Object internalGet(ServiceCall assoc, Attribute attr)
    {
        // Example: client "Acme", no agreement, service "Mail" gives "Acme / Mail"; with all three
        // set it gives "Acme / Basic / Mail".
        List<String> title = Lists.newArrayList();
        
        // клиент получается без проверки прав на атрибут
        ITitled client = (ITitled) accessorHelper.getAttributeValueWithoutPermission(assoc,
                "client");
        // The client title always comes first; the value read is cast to ITitled and used
        // directly.
        title.add(client.getTitle());
        if (null != assoc.getAgreement())
        {
            title.add(assoc.getAgreement().getTitle());
        }
        if (null != assoc.getService())
        {
            title.add(assoc.getService().getTitle());
        }

        return StringUtilities.join(title, " / ");
    }

    @Override
    protected void internalSet(ServiceCall obj, Attribute attr, Object value)
            throws OperationException
    {
        // Every write fails; the attribute code is passed as the message parameter.
        throw new OperationException(
                messages.getMessage("associationValidationOperation.cantChangeAttrValue",
                        attr.getCode()), true);
    }

}
