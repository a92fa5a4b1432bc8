/*
 * Answers, for a loaded object, which cases of its class it may be switched to.
 * executeInTransaction finds the class of the object and builds one filter with
 * getPossibleCasesPredicate. reqursiveFill then walks the metaclass tree from that class down,
 * putting each metaclass snapshot into the result map together with the filter's verdict. The
 * response therefore covers the whole hierarchy, with true only for the allowed cases. The filter
 * combines metainfo checks with a permission check made through HasPermissionPredicate.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetPossibleCasesAction;
import ru.weldalix.core.shared.dispatch.GetPossibleCasesResponse;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Хендлер, который заполняет ответ возможными типами для объекта
 */
@Component
public class GetPossibleCasesActionHandler extends TransactionalActionHandler<GetPossibleCasesAction, GetPossibleCasesResponse>
{
    /**
     * Загрузчик объектов по uuid
     */
    @Inject
    IPrefixObjectLoaderService loader;
    /**
     * Сервис метаинформации
     */
    @Inject
    MetainfoService metainfoService;
    /**
     * Сервис авторизации
     */ 
    @Inject
    AuthorizationService authorize;
    /**
     * Сервис снимков
     */
    @Inject
    SnapshotService snapshotService;
    
    /**
     * Помошник доступа к атрибутам
     */
    @Inject
    AccessorHelper accessorHelper;
    
    /**
     * Passes a metaclass when the authorization service grants the given permission marker on the
     * held object for that metaclass's fqn.
     */
    class HasPermissionPredicate implements Predicate<MetaClass>
    {
        private String permission;
        private IHasMetaInfo object;

        public HasPermissionPredicate(String permission, IHasMetaInfo object)
        {
            this.permission = permission;
            this.object = object;
        }

        @Override
        public boolean apply(MetaClass mc)
        {
            return authorize.hasPermission(object, mc.getFqn(), permission);
        };
    }
    
    @Override
    public GetPossibleCasesResponse executeInTransaction(GetPossibleCasesAction action, ExecutionContext context)
            throws DispatchException
    {
        IUUIDIdentifiable obj = loader.get(action.getUuid());
        // fqnOfClass gives the class level of the object's fqn, so the walk starts at the class
        // root rather than at the object's own case.
        ClassFqn fqnOfClass = metainfoService.getClassFqn(obj).fqnOfClass();
        Map<MetaClassLite, Boolean> result = Maps.newHashMap();
        reqursiveFill(fqnOfClass, result, getPossibleCasesPredicate((IHasMetaInfo)obj));
        return new GetPossibleCasesResponse(result);
    }
    
    /**
     * По объекту вернет предикат для возможных типов в зависимости от нужных прав и типа объекта
     */
    public Predicate<MetaClass> getPossibleCasesPredicate(IHasMetaInfo obj)
    {
        // Here fqn is the object's own case; it both limits candidates to cases of the same class
        // and excludes that case itself.
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        // A metaclass passes only if it is active, is a case of the object's class, and differs
        // from the object's current case.
        Predicate<MetaClass> predicate = Predicates.and(
                Predicates.and(MetaClassFilters.isActive(), MetaClassFilters.caseOf(fqn.fqnOfClass())),
                MetaClassFilters.not(MetaClassFilters.equal(fqn)));
        // For a service call, candidates are narrowed to the case list held in the "callCases"
        // attribute of its "service"; without a service, no such narrowing happens.
        if (Constants.ServiceCall.FQN.isSomeClass(fqn))
        {
            //у запроса ограничиваем типы допустимыми для его услуги
            Object service = accessorHelper.getAttributeValueWithoutPermission(obj, "service");
            if (service != null)
            {
                Collection<ClassFqn> fqns = (Collection<ClassFqn>)accessorHelper.getAttributeValueWithoutPermission(service, "callCases");
                predicate = Predicates.and(predicate, MetaClassFilters.in(fqns));
            }
        }
        // Default permission marker for objects that are not service calls.
        String marker = "AddObject";
        if (Constants.ServiceCall.FQN.isSomeClass(fqn))
        {
            //право зависит от класса клиента запроса
            ClassFqn clientMcls = ((AggregateContainer)accessorHelper.getAttributeValueWithoutPermission(obj, "client")).getMetaClass();
            // The marker follows the client's metaclass: an OU client gives "AddToOU", a team
            // gives "AddToTeam", and any other class gives "AddToEmployee".
            marker = Constants.OU.FQN.isSomeClass(clientMcls) ? "AddToOU" : (Constants.Team.FQN.isSomeClass(clientMcls) ? "AddToTeam" : "AddToEmployee");
        }
        // The permission check is added last, and Predicates.and stops at the first false, so it
        // is evaluated only after the metainfo checks pass.
        return Predicates.and(predicate, new HasPermissionPredicate(marker, obj));
    }
    /** Рекурсивный метод, для обхода иерархии классов и проверки их фильтром */
    void reqursiveFill(ClassFqn fqn, Map<MetaClassLite, Boolean> result, Predicate<MetaClass> filter)
    {
        MetaClass mc = metainfoService.getMetaClass(fqn);
        // Every node is added whether it passes or not; the map value records the filter verdict.
        result.put(snapshotService.prepareStrictType(mc, MetaClassLite.class), filter.apply(mc));
        // Depth-first walk; each child gets the same filter and the same result map.
        for (ClassFqn childFqn : mc.getChildren())
        {
            reqursiveFill(childFqn, result, filter);
        }
    }
}
