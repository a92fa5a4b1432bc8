/*
 * Works out which service call types can be offered for a client. By default these are all
 * descendant types of the service call class. They are narrowed by the client's recipient
 * agreements only when a client UUID is given and the order setting isAgsMain is off. The full
 * type list is computed first and is returned unchanged in several branches.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.agreement.HasAgreements;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetCasesWithClientAgsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Обработчик для выполнения {@link GetCasesWithClientAgsAction}
 */
@Component
public class GetCasesWithClientAgsActionHandler
        extends TransactionalActionHandler<GetCasesWithClientAgsAction, SimpleResult<HashSet<ClassFqn>>>
{
    @Inject
    private ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils metainfoHandlerUtils;

    @Inject
    private MetainfoServiceBean service;

    @Inject
    private IPrefixObjectLoaderService loader;

    /**
     * {@inheritDoc}
     */
    @Override
    public SimpleResult<HashSet<ClassFqn>> executeInTransaction(GetCasesWithClientAgsAction action,
            ExecutionContext context) throws DispatchException
    {

        SCParameters settings = metainfoHandlerUtils.getSettings().getScParameters();

        // All descendant types of the service call class; this is the unfiltered answer.
        Collection<ClassFqn> fqns = service.getMetaClass(Constants.ServiceCall.FQN).getDescendants(false);

        // Nothing is filtered when there is no client UUID or when isAgsMain is set in the order
        // settings.
        if (action.getClientUUID() == null || settings.getOrderScSetting().isAgsMain())
        {
            return new SimpleResult<HashSet<ClassFqn>>(Sets.newHashSet(fqns));
        }

        HashSet<ClassFqn> result = getClientAgsServiceCalls(action, settings, fqns);

        return new SimpleResult<HashSet<ClassFqn>>(result);
    }

    /**
     * Фильтрация типов заявок по услугам АГС выбранного клиента
     * 
     * @param action
     *            действие с settings
     * @param settings
     *            настройки
     * @param fqns
     *            все типы заявок
     * @return список типов заявок
     */
    private HashSet<ClassFqn> getClientAgsServiceCalls(GetCasesWithClientAgsAction action, SCParameters settings,
            Collection<ClassFqn> fqns)
    {
        // The loaded object must implement HasAgreements, otherwise the cast throws
        // ClassCastException.
        HasAgreements client = (HasAgreements)loader.get(action.getClientUUID());
        Set<Agreement> agreements = client.getRecipientAgreements();
        // A client with no recipient agreements gets an empty set, so no service call type is
        // offered.
        if (ObjectUtils.isEmpty(agreements))
        {
            return Sets.newHashSet();
        }

        // When isWithAgreements is off, the result is the union of the call cases of every service
        // in every agreement. When it is on, the full type list is returned, as long as the client
        // has at least one agreement.
        if (!settings.getAgreementServiceSetting().isWithAgreements())
        {
            return getCallCases(agreements);
        }
        return Sets.newHashSet(fqns);
    }

    /**
     * Получить список услуг по соглашениям
     * 
     * @param agreements
     *            соглашения
     * @return типы услуг
     */
    private HashSet<ClassFqn> getCallCases(Set<Agreement> agreements)
    {
        HashSet<ClassFqn> callCases = Sets.newHashSet();
        for (Agreement agreement : agreements)
        {
            for (SlmService service : agreement.getServices())
            {
                // The HashSet collapses call cases shared by several services or agreements: two
                // services that both list case X give X once.
                callCases.addAll(service.getCallCases());
            }
        }
        return callCases;
    }
}
