/*
 * Works out which types (cases) a new business object may be created in, and which one to
 * preselect. executeInTransaction takes candidate types from getCases and drops those whose
 * metaclass status is not DEFAULT. For a RelObjectList it narrows them to the types the linking
 * attribute permits. It then keeps only the types the caller may add, via a nested
 * CheckAddObjectPermissionAction, and finally picks a default with getDefaultFqn. checkPermissions
 * throws if the set is empty before or after the permission check, so getDefaultFqn always
 * receives at least one case.
 */
package ru.weldalix.core.server.dispatch.metainfoforadding;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.CheckAddObjectPermissionAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetPossibleCasesForAddingBOAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetPossibleCasesForAddingBOResponse;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * По связи (источнику) определяет тип создаваемого обьекта
 *
 */
@Component
public class GetPossibleCasesForAddingBOActionHandler extends TransactionalActionHandler<GetPossibleCasesForAddingBOAction, GetPossibleCasesForAddingBOResponse>
{    
    /**
     * Возвращает true, если метакласс активен
     */
    private final Predicate<ClassFqn> ACTIVE_METACLASS_FILTER = new Predicate<ClassFqn>()
    {

        // The predicate reads the injected metainfoService when apply runs, not when the field is
        // initialised, so it works only once injection has completed.
        @Override
        public boolean apply(ClassFqn input)
        {
            return MetaClassLite.Status.DEFAULT.equals(metainfoService.getMetaClass(input).getStatus());
        }
    };
    
    @Inject
    private MetainfoService metainfoService;
    
    @Inject
    private Dispatch dispatch;
    
    @Inject
    private MessageFacade messages;
    
    @Inject
    private IPrefixObjectLoaderService loader;
    
    @Inject
    private HandlerUtils handlerUtils;
    
    @Override
    public GetPossibleCasesForAddingBOResponse executeInTransaction(GetPossibleCasesForAddingBOAction action, ExecutionContext context)
            throws DispatchException
    {
        Set<ClassFqn> cases = Sets.newHashSet(Collections2.filter(getCases(action), ACTIVE_METACLASS_FILTER));
        
        // The empty check skips the attribute lookup when filtering has already left nothing;
        // checkPermissions then reports the empty list.
        if (action.getContent() instanceof RelObjectList && !cases.isEmpty())
        {
            AttrReference ar = getAttrReference(action);

            // Sets.intersection returns a live view over both sets; for example, active cases {A,
            // B, C} and permitted types {B, C, D} leave {B, C}.
            cases = Sets.intersection(cases, metainfoService.getMetaClass(ar.getClassFqn()).getAttribute(ar.getAttrCode()).getType().getPermittedTypes());
        }

        cases = checkPermissions(cases, action);
        
        ClassFqn fqn = getDefaultFqn(cases, action);
        
        return new GetPossibleCasesForAddingBOResponse(fqn, cases);
    }

    protected ClassFqn getDefaultFqn(Collection<ClassFqn> cases, GetPossibleCasesForAddingBOAction action)
    {
        // Because && binds tighter than ||, this branch runs when the adding FQN is the
        // service-call class, or when the content's class id is "serviceCall" whatever the adding
        // FQN is.
        if (action.getAddingBoFqn() != null && Constants.ServiceCall.FQN.equals(action.getAddingBoFqn()) || "serviceCall".equals(action.getContent().getFqnOfClass().getId()))
        {
            // The source object is loaded by UUID, because its metaclass properties may name a
            // preferred service-call type.
            IUUIDIdentifiable client = loader.get(action.getSourceUuid());
            MetaClass clientMetaClass = metainfoService.getMetaClass(client);

            ClassFqn defaultClientType = getDefaultScTypeProperty(clientMetaClass);

            // The preferred type wins only if it survived both the status filter and the
            // permission check; otherwise the rules below apply.
            if (defaultClientType != null && cases.contains(defaultClientType)) return defaultClientType;
        }

        if (cases.size() == 1)
        {
            return cases.iterator().next();
        }
        
        // With several cases, the class of whichever case the set yields first is returned. The
        // set comes from a HashSet whose order is not defined, so the result is the same on every
        // call only when all remaining cases share one class.
        return cases.iterator().next().fqnOfClass();
    }

    /**
     * Оставляет только типы, на добавление объектов которых есть права
     */
    private Set<ClassFqn> checkPermissions(Collection<ClassFqn> cases, GetPossibleCasesForAddingBOAction action) throws DispatchException
    {
        // An empty input is rejected before any dispatch, with a localised message distinct from
        // the permission failure below.
        if (cases.isEmpty())
        {
            throw new FxException(messages.getMessage("GetPossibleCasesForAddingBOActionHandler.emptyPossibleList"));
        }
        
        // The source UUID is passed under "source" so that the permission check receives the
        // source object as well as the cases.
        MapProperties properties = new MapProperties();
        properties.put("source", action.getSourceUuid());

        HashSet<ClassFqn> checked = dispatch.execute(new CheckAddObjectPermissionAction(cases, action.getPermissionMarker(), properties)).get();

        // If the caller may add none of the cases, the request fails rather than returning an
        // empty set.
        if (checked.isEmpty())
        {
            throw new FxException(messages.getMessage("GetPossibleCasesForAddingBOActionHandler.permissionError"));
        }

        return checked;

    }

    /**
     * The target attribute is the last link of the attribute chain, so the chain must not be
     * empty. For chain [A.b, C.d] the result is C.d, while a single-link chain [X.e] is
     * re-anchored to the action's source class as (sourceFqn, e).
     */
    private AttrReference getAttrReference(GetPossibleCasesForAddingBOAction action)
    {
        List<AttrReference> attrsChain = ((RelObjectList) action.getContent()).getAttributesChain();
        AttrReference ar = attrsChain.get(attrsChain.size() - 1);
        if (attrsChain.size() == 1)
        {
            // ссылка на самого себя
            ar = new AttrReference(action.getSourceFqn(), ar.getAttrCode());
        }
        return ar;
    }

    /**
     * An explicit adding FQN takes precedence and yields its descendants. Otherwise the content's
     * own case list is used, and only when that list is empty are the descendants of the content's
     * class taken, with the boolean argument set from clazz.isCase().
     */
    private Collection<ClassFqn> getCases(GetPossibleCasesForAddingBOAction action)
    {
        if (action.getAddingBoFqn() != null)
        {
            return metainfoService.getMetaClassDescendants(action.getAddingBoFqn(), false);
        }

        boolean isCasesEmpty = action.getContent().getCase().isEmpty();
        ClassFqn clazz = action.getContent().getClazz();

        // With neither cases nor a class there is nothing to derive types from, so an FxException
        // is thrown.
        if (isCasesEmpty && null == clazz)
        {
            throw new FxException("ObjectList has no class or cases");
        }

        if (isCasesEmpty)
        {
            return metainfoService.getMetaClassDescendants(clazz, clazz.isCase());
        }
        else
        {
            return action.getContent().getCase();
        }
    }

    /**
     * Возвращает тип СЗ по умолчанию на основании настроек  
     */
    private ClassFqn getDefaultScTypeProperty(MetaClass clientMetaClass)
    {
        //если включено настройками (по умолчанию)
        Object agreement =  clientMetaClass.getProperties().getProperty("defaultClientAgreement");
        // When the order settings report isAgsMain and the client metaclass has no
        // defaultClientAgreement property, no default type is suggested.
        ScCaseFieldsOrderSettings settings = handlerUtils.getSettings().getScParameters().getOrderScSetting();
        if (settings.isAgsMain() && agreement == null )
        {
            return null;
        }
        
        // The property is cast directly to ClassFqn and may be null, which getDefaultFqn treats as
        // no preference.
        ClassFqn defaultType = (ClassFqn)clientMetaClass.getProperties().getProperty("defaultServiceCallClassFqn");
        
        return defaultType;
    }

}
