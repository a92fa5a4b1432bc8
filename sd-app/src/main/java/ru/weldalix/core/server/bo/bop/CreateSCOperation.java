/*
 * Fills in defaults for a new service call: after the parent has processed the submitted attribute
 * values, it finds the client and, if the caller supplied neither agreement nor service, copies
 * the defaults configured on the client's metaclass. The client is taken from the aggregated
 * "client" attribute and resolved through ResolverUtils. Defaults are written back into the
 * operation context, and their codes are added to the shared result set. Whether they are applied
 * at all depends on the global agreement/service selection setting.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IEntityReference;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Стандартная операция создания обращения {@link ru.weldalix.core.server.bo.servicecall.ServiceCall}. Если соглашение и
 * услуга не заданы, устанавливает их значения по умолчанию из настроек класса заказчика.
 */
@Component
public class CreateSCOperation extends CreateOperation<ServiceCall>
{
    /**
     * Turns raw context property values into typed attribute values; getValue uses it.
     */
    @Inject
    protected ResolverUtils resolverUtils;

    @Override
    protected void processAttrValues(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, MetaClass metaClass,
            Set<String> result)
    {
        super.processAttrValues(ctx, metaClass, result);
        // With no client there is no metaclass to read defaults from, so agreement and service are
        // left as they are.
        IHasMetaInfo client = getClient(ctx, metaClass);
        if(client == null)
        {
            return;
        }
        // The defaults come from the client's own metaclass properties, so an employee, team or OU
        // class can each carry different defaults.
        IProperties properties = metainfoService.getMetaClass(client).getProperties();
        Object agreement = ctx.getProperty("agreement");
        Object service = ctx.getProperty("service");

        // если соглашение/услуга явно не заданы, то берем значения по умолчанию из настроек класса заказчика
        if(agreement == null && service == null)
        {
            setRecipiens(ctx, result, properties);
        }
    }

    /**
     * Возвращает заказчика по контексту операции
     */
    private IHasMetaInfo getClient(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, MetaClass metaClass)
    {
        // The aggregate may hold several parts; the employee wins over the team, and the team wins
        // over the OU, so the most specific client is used.
        AggregateContainer aggregatedClient = getValue(ctx, metaClass, "client");
        return (IHasMetaInfo)(aggregatedClient == null
                ? null
                : aggregatedClient.getEmployee() != null
                        ? aggregatedClient.getEmployee()
                        : aggregatedClient.getTeam() != null ? aggregatedClient.getTeam() : aggregatedClient.getOu());
    }

    /**
     * Получение значения переданного параметра по коду
     */
    @SuppressWarnings("unchecked")
    private <T> T getValue(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, MetaClass metaClass,
            String attrCode)
    {
        // The raw context value is resolved against the metaclass attribute and the object being
        // created; the unchecked cast means a type mismatch only surfaces as a ClassCastException
        // at the caller.
        return (T)resolverUtils.resolv(new ResolverContext(metaClass.getAttribute(attrCode), ctx.getProperty(attrCode),
                ctx.getContext().getObject()));
    }

    /**
     * Установка соглашения и услуги по умолчанию для создаваемого обращения
     */
    private void setRecipiens(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Set<String> result,
            IProperties properties)
    {
        // Nothing is applied unless a default agreement resolves to a non-null value.
        IEntityReference clAgreement = (IEntityReference)properties
                .getProperty("defaultClientAgreement");
        Object agreement = operationHelper.resolveDefaultValue(clAgreement);
        // The setting decides whether the defaults are allowed: Both always allows them. With no
        // default service, only Agreement allows them; with a default service, only Service does.
        // Example: setting Agreement plus a configured default service gives false, so nothing is
        // set.
        if(agreement != null)
        {
            IEntityReference clService = (IEntityReference)properties
                    .getProperty("defaultClientService");
            AgreementServiceSetting agsSetting = operationHelper.getSettings().getScParameters()
                    .getAgreementServiceSetting();
            // значения по умолчанию устанавливаются, если они допустимы настройкой выбора соглашения и услуги
            if(agsSetting == AgreementServiceSetting.Both
                    || (clService == null ? agsSetting == AgreementServiceSetting.Agreement
                            : agsSetting == AgreementServiceSetting.Service))
            {
                // Each code added to result marks an attribute that this operation has filled in,
                // next to the codes added by the parent.
                ctx.setProperty("agreement", agreement);
                result.add("agreement");

                // Service is written even when no default service is configured, so agreement and
                // service are always set as a pair.
                ctx.setProperty("service", operationHelper.resolveDefaultValue(clService));
                result.add("service");
            }
        }
    }
}
