/*
 * Works out which metaclass cases the current user may create objects of, either from an object
 * list or from a class. Candidates come from the list's explicit cases or from the descendants of
 * a class. The private getPossibleCases keeps those with DEFAULT status, sends them to the
 * dispatcher in a CheckAddObjectPermissionAction and returns the resulting set. For a
 * RelObjectList the set is then cut to the types permitted by the linking attribute. For a
 * ChildObjectList whose source is not the root class, it keeps only types whose parent attribute
 * accepts the source class or case.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.CheckAddObjectPermissionAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Вычисление возможных вариантов типов для создания для списка бизнес-объектов с учетом прав
 */
@Component
public class PossibleBoCasesComputer
{
    /**
     * Not static because it calls the injected metainfoService; it runs only when a filtered view
     * is iterated, which happens after injection.
     */
    private final Predicate<ClassFqn> ACTIVE_METACLASS_FILTER = new Predicate<ClassFqn>()
    {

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

    public Set<ClassFqn> getPossibleCases(ClassFqn sourceFqn, ClassFqn addingObjectFqn, String sourceUuid, String permissionMarker)
    {
       // Candidates are the descendants of addingObjectFqn, fetched with false as the second
       // argument.
       return getPossibleCases(metainfoService.getMetaClassDescendants(addingObjectFqn, false), sourceUuid, permissionMarker);
    }

    public Set<ClassFqn> getPossibleCases(ClassFqn sourceFqn, ObjectListBase objectList,
        String sourceUuid, String permissionMarker)
    {
        // Status and permission are checked first; the relation and parent filters below can only
        // narrow that result.
        Set<ClassFqn> cases = getPossibleCases(getCases(objectList), sourceUuid, permissionMarker);

        // Skipped when nothing survived, so the attribute chain is resolved only when there is
        // something to narrow.
        if (objectList instanceof RelObjectList && !cases.isEmpty())
        {
            AttrReference ar = getAttrReference(sourceFqn, (RelObjectList) objectList);
            // Sets.intersection returns a view backed by both sets, keeping only cases that the
            // linking attribute's type permits.
            cases = Sets.intersection(cases, metainfoService.getMetaClass(ar.getClassFqn()).
                        getAttribute(ar.getAttrCode()).getType().getPermittedTypes());
        }
        
        // Root sources skip this filter. For any other source, a case stays when its parent
        // attribute permits either the source's class or its exact case; for example, with source
        // case A1 of class A, a case whose parent allows A is kept.
        if (objectList instanceof ChildObjectList && !cases.isEmpty() &&
            !Constants.Root.FQN.isSomeClass(sourceFqn))
        {
            cases = Sets.newHashSet(Collections2.filter(cases, new Predicate<ClassFqn>()
            {
                @Override
                public boolean apply(ClassFqn fqn)
                {
                    Attribute parentAttr = metainfoService.getAttribute(AttributeFqn.create(fqn,
                        "parent"));
                    Set<ClassFqn> permitterTypes = parentAttr.getType().<ObjectAttributeType>cast().getPermittedTypes();
                    return permitterTypes.contains(sourceFqn.fqnOfClass()) || permitterTypes.contains(sourceFqn);
                }
            }));
        }
        return cases;
    }

    /**
     * Оставляет типы, объекты которых текущий пользователь может добавить
     */
    private Set<ClassFqn> checkPermissions(Collection<ClassFqn> cases, String sourceUuid, String permissionMarker)
    {
        MapProperties properties = new MapProperties();
        properties.put("source", sourceUuid);
        try
        {
            // The cast relies on the CheckAddObjectPermissionAction handler answering with a
            // SimpleResult that holds a set of cases.
            return ((SimpleResult<? extends Set<ClassFqn>>) dispatch.execute(
                new CheckAddObjectPermissionAction(cases, permissionMarker, properties))).get();
        }
        catch (DispatchException e)
        {
            // Dispatch failures are wrapped in FxException, so callers need not handle
            // DispatchException.
            throw new FxException(e);
        }
    }

    private AttrReference getAttrReference(ClassFqn sourceFqn, RelObjectList relObjectList)
    {
        List<AttrReference> attrsChain = relObjectList.getAttributesChain();
        // The last link of the chain names the attribute that holds the listed objects.
        AttrReference ar = attrsChain.get(attrsChain.size() - 1);
        if (attrsChain.size() == 1)
        {
            // A one-link chain is rebound to sourceFqn with the same attribute code. For example,
            // a chain with the single link (X, author) becomes (sourceFqn, author).
            ar = new AttrReference(sourceFqn, ar.getAttrCode());
        }
        return ar;
    }

    private Collection<ClassFqn> getCases(ObjectListBase content)
    {
        boolean isCasesEmpty = content.getCase().isEmpty();
        ClassFqn clazz = content.getClazz();
        // A list with neither cases nor a class cannot yield candidates and is rejected.
        if (isCasesEmpty && null == clazz)
        {
            throw new FxException("ObjectList has no class or cases");
        }
        if (isCasesEmpty)
        {
            // An empty case list falls back to the descendants of the class, passing whether clazz
            // is itself a case as the flag.
            return metainfoService.getMetaClassDescendants(clazz, clazz.isCase());
        }
        return content.getCase();
    }

    private Set<ClassFqn> getPossibleCases(Collection<ClassFqn> cases, String sourceUuid, String permissionMarker)
    {
        // Copying into a HashSet runs the status filter once, here, and collapses duplicate cases.
        Set<ClassFqn> possibleCases = Sets.newHashSet(Collections2.filter(cases, ACTIVE_METACLASS_FILTER));
        possibleCases = checkPermissions(possibleCases, sourceUuid, permissionMarker);
        return possibleCases;
    }
}
