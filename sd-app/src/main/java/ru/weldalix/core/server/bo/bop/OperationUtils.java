/*
 * Reads objects a service call's timing logic needs, mostly from the call's agreement. Every
 * agreement-based getter goes through getAgreement, which fails fast with a localized
 * NullPointerException when the call has no agreement. getServicetimeCalculator builds a
 * calculator from the call's time zone and service time, started at the registration date.
 * isAttrChanged tests one attribute against the context's change log.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Preconditions;

import java.util.TimeZone;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogUtils;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItemImpl;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Вспомогательные методы для получения различных объектов логики
 */
@Component
public class OperationUtils
{
    /** Сервис настройки рабочего времени */
    @Inject
    private ServiceTimeCatalogUtils serviceTimeUtils;
    /** Провайдер для формирования локализованных сообщений */
    @Inject
    private MessageFacade messages;

    /**
     * Возвращает соглашение для заявки
     */
    public Agreement getAgreement(ServiceCall sc)
    {
        // Preconditions.checkNotNull throws NullPointerException with the localized text, so the
        // rule getters never return a value for a call without an agreement.
        Preconditions.checkNotNull(sc.getAgreement(), messages.getMessage("OperationUtils.agreementIsNull"));
        return sc.getAgreement();
    }

    /**
     * Возвращает правило для вычисления приоритета
     */
    public ValueMapCatalogItemImpl getPriorityRule(ServiceCall sc)
    {
        return getAgreement(sc).getPriorityRule();
    }

    /**
     * Возвращает правило для вычисления времени решения
     */
    public ValueMapCatalogItemImpl getResolutionTimeRule(ServiceCall sc)
    {
        return getAgreement(sc).getResolutionTimeRule();
    }

    /**
     * Возвращает калькулятор рабочего времени
     */
    public ITimingCalculator getServicetimeCalculator(ServiceCall serviceCall)
    {
        TimeZoneCatalogItemImpl tzci = serviceCall.getTimeZone();
        // Both the time zone and the service time are required; each check throws
        // NullPointerException with a plain message.
        Preconditions.checkNotNull(tzci, "time zone is null");
        TimeZone timeZone = tzci.getTimeZone();

        ServiceTimeCatalogItem serviceTime = serviceCall.getServiceTime();

        Preconditions.checkNotNull(serviceTime, "serviceTime is null");

        ITimingCalculator calculator = serviceTimeUtils.getCalculator(timeZone, serviceTime);
        // Timing is measured from the registration date, so every calculation with this calculator
        // counts from it.
        calculator.setStartDate(serviceCall.getRegistrationDate());
        return calculator;
    }

    /**
     * Возвращает инстанс рабочего времени поддержки
     */
    public ServiceTimeCatalogItem getSupportHours(ServiceCall sc)
    {
        return getAgreement(sc).getSupportHours();
    }
    
    /**
     * Если атрибут изменился в контексте операции, возвращает правду
     */
    public boolean isAttrChanged(String code, IHasObjectBOContext<? extends IHasMetaInfo> context, MetaClass objectMetaClass)
    {
        IChangeLog changeLog = context.getChangeLog();
        // Only changes recorded in the current context's change log count; earlier saved changes
        // do not.
        Attribute attr = objectMetaClass.getAttribute(code); 
        return changeLog.isChanged(attr);       
    }
}
