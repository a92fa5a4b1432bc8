/*
 * Validates a service call and throws OperationException with a localized message on the first
 * rule broken. Unless the context property skipWorkflowOperations is TRUE, it first checks how the
 * contract and service are paired. A mass-problem call then has its slave calls compared with its
 * own service and metaclass. Finally it requires a client, rejects a team set together with an OU
 * or employee, and checks that the chosen client's recipient agreements include the call's
 * agreement. Most pairing rules fire only when OperationUtils.isAttrChanged reports that the
 * contract or service changed.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.agreement.HasAgreements;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasNumber;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Валидация заявки. Проверка:<br/>
 * <ul>
 * <li>Привязки заявки к контракту и услуге</li>
 * <li>Услуги подчинённых заявок массовой проблемы</li>
 * <li>Клиента заявки и его принадлежности к получателям контракта</li>
 * </ul>
 */
@Component
public class ServiceCallValidationOperation extends ObjectOperationBase<ServiceCall>
{
    /**
     * Предикат для фильтрации множества.
     */
    private static class ServiceCallMassProblemFilter implements Predicate<ServiceCall>
    {
        /**
         * Service and metaclass of the master call. A slave passes the filter when either of them
         * differs.
         */
        private final SlmService service;
        private final ClassFqn metaClass;
        
        public ServiceCallMassProblemFilter(SlmService service, ClassFqn metaClass)
        {
            this.service = service;
            this.metaClass = metaClass;
        }
        
        @Override
        public boolean apply(ServiceCall input)
        {
            // Null entries are dropped, so they are never reported as mismatches.
            if(input == null)
            {
                return false;
            }
            // The filter keeps the mismatching calls, so what it selects is exactly the set of
            // errors, not the calls that fit.
            return !ObjectUtils.equals(service, input.getService())
                    || !ObjectUtils.equals(metaClass, input.getMetaClass());
        }
    }
    
    @Inject
    MessageFacade messages;
    @Inject
    OperationUtils operationUtils;
    @Inject
    FormatterService formatterService;
    @Inject
    MetainfoService metainfoService;
    
    /**
     * @{inheritDoc}
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx) throws OperationException
    {
        ServiceCall obj = ctx.getContext().getObject();
        Agreement agreement = obj.getAgreement();
        
        // Boolean.TRUE.equals treats a missing (null) property as false. Association checks
        // therefore run by default and are skipped only when the property is exactly TRUE.
        if(!Boolean.TRUE.equals(ctx.getProperty("skipWorkflowOperations")))
        {
            checkAssociation(ctx, obj);
        }
        
        // Only a mass-problem master call has its mass-problem slaves checked.
        if(obj.isMassProblem())
        {
            checkService(obj);
        }
        
        // The order employee, OU, team decides which client is checked against the contract below:
        // it is the first non-null one in this order.
        List<HasAgreements> possibleClients = Arrays
                .asList(new HasAgreements[] {obj.getClientEmployee(), obj.getClientOU(), obj.getClientTeam()});
        // Collections2.filter returns a live view over the list, so isEmpty() and size() count
        // only the non-null clients.
        Collection<HasAgreements> settedClients = Collections2.filter(possibleClients, Predicates.notNull());
        
        if(settedClients.isEmpty())
        {
            // A call with no client at all is rejected before any contract check.
            throw new OperationException(messages.getMessage("associationValidationOperation.clientNotSet"), true);
        }
        else if(settedClients.size() > 1 && null != obj.getClientTeam()
                && (null != obj.getClientOU() || null != obj.getClientEmployee()))
        {
            // Reached only when a team is set alongside an OU or an employee. An OU together with
            // an employee passes here, and the employee is then the client checked.
            throw new OperationException(messages.getMessage("associationValidationOperation.manyClients"));
        }
        HasAgreements hasAgreement = settedClients.iterator().next();
        
        // Only the first set client is tested. For example, with employee and OU both set, an
        // agreement listed only for the OU still fails here.
        if(!hasAgreement.getRecipientAgreements().contains(agreement))
        {
            // Инициатор не в списке получателей контракта
            String clientStr = formatterService.format(null, "boRreference", hasAgreement);
            String agreementStr = formatterService.format(null, "boRreference", agreement);
            throw new OperationException(
                    messages.getMessage("associationValidationOperation.badContract", clientStr, agreementStr));
        }
    }
    
    /**
     * Проверяет привязку контракта и сервиса
     */
    protected void checkAssociation(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, ServiceCall obj)
    {
        // The changed flags are computed before any rule. The rules below combine them with the
        // current contract and service values.
        Agreement agreement = obj.getAgreement();
        SlmService service = obj.getService();
        ClassFqn fqn = getObjectMetaClass(ctx).getFqn();
        boolean agreementChanged = operationUtils.isAttrChanged("agreement",
                ctx.getContext(), getObjectMetaClass(ctx));
        boolean serviceChanged = operationUtils.isAttrChanged("service",
                ctx.getContext(), getObjectMetaClass(ctx));
        // если указан сервис, и не задан контракт
        if(null == agreement && null != service)
        {
            throw new OperationException(messages
                    .getMessage("serviceCallValidationOperation.serviceWithoutAggrementError", service.getTitle()));
        }
        // проверка настройки обязательности выбора услуги или только контракта
        AgreementServiceSetting agsSetting = operationHelper.getSettings().getScParameters()
                .getAgreementServiceSetting();
        // The rule chosen depends on whether a service is set. With no service, the check fails
        // when the setting demands Service. With a service, it fails when the setting is
        // Agreement. Other setting values pass in both cases.
        if(service == null ? agsSetting == AgreementServiceSetting.Service
                : agsSetting == AgreementServiceSetting.Agreement)
        {
            throw new OperationException(messages.getMessage(service == null
                    ? "serviceCallValidationOperation.agsSettingYouShouldSelectService"
                    : "serviceCallValidationOperation.agsSettingYouShouldSelectAgreement"));
        }
        
        // если изменился контракт, требуем чтобы приоритет и время решения были заданы
        // в настройках контракта или значениями по умолчанию атрибутов класса
        if(agreementChanged && null != agreement)
        {
            // Runs only when the contract changed to a set value; an empty contract is reported
            // by the later client check.
            checkFillAgreementAttrs(ctx, agreement);
        }
        // если изменился контракт или сервис, и контракт и сервис уже заданы, то требуем чтобы
        // переданный сервис был в паре контрактов с переданным контрактом
        if(null != agreement && null != service && (agreementChanged || serviceChanged)
                && !service.getAgreements().contains(agreement))
        {
            throw new OperationException(
                    messages.getMessage("serviceCallValidationOperation.serviceAggrementError", agreement.getTitle(),
                            service.getTitle()));
        }
        // если изменился сервис, и сервис уже задан, то требуем чтобы тип заявки подходил сервису
        if(null != service && serviceChanged)
        {
            // A null callCases collection is rejected the same way as one lacking the call's
            // metaclass fqn. A service with no case list therefore never accepts a changed
            // service.
            if(null == service.getCallCases() || !service.getCallCases().contains(fqn))
            {
                throw new OperationException(
                        messages.getMessage("serviceCallValidationOperation.serviceCallCaseError", service.getTitle(),
                                getObjectMetaClass(ctx).getTitle()));
            }
        }
    }
    
    /**
     * Проверяет значения по умолчанию (приоритет, время решения) для заполнения при привязке контракта.
     */
    private void checkFillAgreementAttrs(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Agreement agreement)
    {
        // Each value counts as available when the agreement has a rule for it or the call
        // metaclass attribute has a default. For example, no priority rule but a default priority
        // gives withoutPriority = false.
        Object defaultPriority = getObjectMetaClass(ctx).getAttribute("priority")
                .getDefaultValue();
        Object defaultResolutionTime = getObjectMetaClass(ctx).getAttribute("resolutionTime")
                .getDefaultValue();
        boolean withoutPriority = agreement.getPriorityRule() == null && defaultPriority == null;
        boolean withoutResolutionTime = agreement.getResolutionTimeRule() == null && defaultResolutionTime == null;
        // The three branches report which value is missing: both of them, only priority, or only
        // resolution time. When both values are available, nothing is thrown.
        if(withoutPriority && withoutResolutionTime)
        {
            throw new OperationException(messages.getMessage("serviceCallValidationOperation.scAssociationError"));
        }
        if(withoutPriority && !withoutResolutionTime)
        {
            throw new OperationException(
                    messages.getMessage("serviceCallValidationOperation.scAssociationPriorityError"));
        }
        
        if(!withoutPriority && withoutResolutionTime)
        {
            throw new OperationException(
                    messages.getMessage("serviceCallValidationOperation.scAssociationResolutionTimeError"));
        }
    }
    
    /**
     * Проверить соответствие сервиса ведущей заявки
     */
    private void checkService(ServiceCall obj)
    {
        // Проверка для ведущей заявки.
        
        List<ServiceCall> dependentSCs = accessorHelper.getAttributeValueWithoutPermission(obj,
                "massProblemSlaves");
        
        // отфильтрованные заявки с другим сервисом
        Collection<ServiceCall> dependentSCWithDifferentService = Collections2.filter(dependentSCs,
                new ServiceCallMassProblemFilter(obj.getService(), obj.getMetaClass()));
        // There is nothing to report when every slave matches, and an empty slave list also
        // returns here.
        if(dependentSCWithDifferentService.isEmpty())
        {
            return;
        }
        
        // The message lists the mismatching slaves by number. For example, slaves 15 and 22 with
        // another service give [15, 22].
        Collection<Long> scTitles = Collections2.transform(dependentSCWithDifferentService,
                HasNumber.NUMBER_EXTRACTOR);
        
        // The master's metaclass title is looked up through MetainfoService and named in the
        // message.
        String metaclassTitle = metainfoService.getMetaClass(obj.getMetaClass()).getTitle();
        throw new OperationException(messages.getMessage("serviceCallValidationOperation.serviceMassProblemError",
                metaclassTitle, scTitles));
    }
}
