/*
 * Lists the service call cases that can be offered when a service call's association is changed.
 * executeInTransaction proceeds only when both the object and client UUIDs are present.
 * getServiceCallCases then filters all descendants of the service call class with
 * getServiceCallCasePredicate and fetches their lite metaclasses through a nested
 * GetMetaClassesLiteAction dispatch. The predicate combines two permission checks, the current
 * case, and isChangeCaseOrServiceAllowed, which looks at mass problem links. getAddToClientMarker
 * picks the add permission from the runtime type of the client.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsResponseBase;
import ru.weldalix.core.shared.dispatch.GetPossibleCasesChangeAssociationAction;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Хендлер для получения списка возможных типов запроса при смене привязки
 */
@Component
public class GetPossibleCasesChangeAssociationActionHandler
        extends TransactionalActionHandler<GetPossibleCasesChangeAssociationAction, GetPossibleAgreementsResponseBase>
{
    /**
     * Сервис метаинформации
     */
    @Inject
    protected MetainfoService metainfoService;
    
    /**
     * Загрузчик объекта по UUID
     */
    @Inject
    protected IPrefixObjectLoaderService objectLoaderService;
    
    /**
     * Помогатор для доступа к связанным объектам
     */
    @Inject
    protected AccessorHelper accessorHelper;
    
    /**
     * диспатч
     */
    @Inject
    protected Dispatch dispatch;
    
    /**
     * Сервис авторизации
     */ 
    @Inject
    AuthorizationService authorize;
    
    /**
     * Passes a case fqn when the authorization service grants the given permission marker on the
     * held object for that fqn.
     */
    public class HasPermissionPredicate implements Predicate<ClassFqn>
    {
        private String permission;
        private IUUIDIdentifiable object;

        public HasPermissionPredicate(String permission, IUUIDIdentifiable object)
        {
            this.permission = permission;
            this.object = object;
        }

        @Override
        public boolean apply(ClassFqn mc)
        {
            return authorize.hasPermission(object, mc, permission);
        };
    }
    
    /**
     * Hands the action class to the base handler.
     */
    public GetPossibleCasesChangeAssociationActionHandler(){super(GetPossibleCasesChangeAssociationAction.class);}
    
    @Override
    public GetPossibleAgreementsResponseBase executeInTransaction(GetPossibleCasesChangeAssociationAction action,
            ExecutionContext context) throws DispatchException
    {
        // Both UUIDs are later loaded without further null checks, so a missing one short-circuits
        // to the list response.
        if (null != action.getObjectUUID() && null != action.getClientUUID())
        {
            return new GetPossibleAgreementsResponseBase(getServiceCallCases(action));
        }
        // Built with no arguments, unlike the base response, which carries the found cases.
        return new GetPossibleAgreementsListResponse();
    }
    
    /**
     * Предикат, который возвращает true для типов запроса, доступных при смене привязки
     */
    //UUID объекта и клиента проверены на null в executeInTransaction
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
    protected Predicate<ClassFqn> getServiceCallCasePredicate(GetPossibleCasesChangeAssociationAction action)
    {
        // The loaded object is cast to ServiceCall, so the object UUID must point to a service
        // call.
        ServiceCall obj = (ServiceCall)objectLoaderService.get(action.getObjectUUID());

        IUUIDIdentifiable client = objectLoaderService.get(action.getClientUUID());

        // The current case comes from the action, not from the loaded object.
        ClassFqn currentCsCase = action.getCurrentScCase();

        // тип подходит, если на него есть права ChangeObjectType и добавления для класса клиента,
        // либо если это текущий тип запроса
        List<Predicate<ClassFqn>> subPredicates = Lists.newArrayList();
        subPredicates.add(new HasPermissionPredicate("ChangeObjectType", obj));
        // The add marker depends on the client given in the action, not on the service call's
        // present client.
        subPredicates.add(new HasPermissionPredicate(getAddToClientMarker(client), obj));
        // Example: current case X, and another case Y with both permissions. When the change is
        // allowed, the or gives X and Y; when it is not, the and gives only X, and only if X also
        // has both permissions.
        List<Predicate<ClassFqn>> predicates = Lists.newArrayList(Predicates.and(subPredicates),
                Predicates.equalTo(currentCsCase));
        
        //если смена типа запрещена - только текущий тип и только при наличии прав
        return isChangeCaseOrServiceAllowed(obj) ? Predicates.or(predicates) : Predicates.and(predicates);        
    }

    protected ArrayList<MetaClassLite> getServiceCallCases(GetPossibleCasesChangeAssociationAction action)
        throws DispatchException
    {
        // Candidates are the service call descendants; the filter is built once before iteration,
        // and the passing fqns are gathered into a set.
        Set<ClassFqn> fqns = FunctionalIterables
                .make(metainfoService.getMetaClassDescendants(Constants.ServiceCall.FQN, false))
                .filter(getServiceCallCasePredicate(action)).toSet();
        // The fqn set is sent as a filter in a nested dispatch, whose lite metaclasses are copied
        // into the returned list.
        return Lists.newArrayList(
                dispatch.execute(new GetMetaClassesLiteAction(MetaClassFilters.in(fqns))).getMetaClasses());
    }

    /**
     * Разрешена ли смена типа: у объекта нет связей массовости
     */
    boolean isChangeCaseOrServiceAllowed(IUUIDIdentifiable obj)
    {
        MetaClass metaClass = metainfoService.getMetaClass(obj);
        // Classes without the "massProblem" attribute always allow the change.
        if (metaClass.hasAttribute("massProblem"))
        {
            boolean mass = Boolean.TRUE.equals(accessorHelper.getAttributeValueWithoutPermission(obj, "massProblem"));
            // A mass service call is checked for its slaves and any other for its master; the
            // change is allowed only when the checked link value is empty.
            String attr = mass ? "massProblemSlaves" : "masterMassProblem";
            return ObjectUtils.isEmpty((Object)accessorHelper.getAttributeValueWithoutPermission(obj, attr, 1));
        }
        return true;
    }

    private String getAddToClientMarker(IUUIDIdentifiable client)
    {
        // instanceof is false for null, so a null client, like any other type, falls through to
        // "AddToEmployee".
        if (client instanceof OU)
        {
            return "AddToOU";
        }
        if (client instanceof Team)
        {
            return "AddToTeam";
        }
        return "AddToEmployee";
    }

}
