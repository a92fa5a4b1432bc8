/*
 * For each type in the action, works out which metaclasses the given attribute may refer to, and
 * records them in one response keyed by type and attribute code. The permitted FQNs come from the
 * attribute's own type, or, in the non-slave case with attrClassFqn set, from
 * getPermittedTypesForBackLink for that type. A result equal to Constants.NOONE_SET becomes an
 * empty list. Otherwise the matching metaclasses are turned into MetaClassLite snapshots, and one
 * snapshot context is shared by every type.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.server.utils.ObjectUtils;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesAction;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Хэндлер GetPermittedRelatedTypesAction. Определяет разрешенные типы для атрибута, перекрывая по нулевой стороне
 * соотношения.
 */
@Component
public class GetPermittedRelatedTypesActionHandler
        extends TransactionalActionHandler<GetPermittedRelatedTypesAction, GetPermittedRelatedTypesResponse>
{
    @Inject
    MetainfoService metainfoService;

    @Inject
    SnapshotService snapshotService;

    @Override
    public GetPermittedRelatedTypesResponse executeInTransaction(GetPermittedRelatedTypesAction action,
            ExecutionContext context) throws DispatchException
    {
        String attrCode = action.getAttrCode();
        ClassFqn attrClassFqn = action.getAttrClassFqn();
        boolean slave = action.isSlave();
        GetPermittedRelatedTypesResponse result = new GetPermittedRelatedTypesResponse();
        // One SnapshotContext serves every type in the loop, so all snapshots in this response are
        // built with the same context.
        SnapshotContext snapshotContext = new SnapshotContext();
        
        // Each type adds its own entry, and an empty type list gives an empty response.
        for( ClassFqn type : action.getTypes() )
        {
            addForType(result, snapshotContext, type, attrCode, attrClassFqn, slave);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private void addForType(GetPermittedRelatedTypesResponse result, SnapshotContext snapshotContext, ClassFqn type,
            String attrCode, ClassFqn attrClassFqn, boolean slave)
    {
        Collection<ClassFqn> fqns = null;

        // Without attrClassFqn, the attribute is looked up on each requested type itself.
        if( null == attrClassFqn )
            fqns = metainfoService.getMetaClass(type).getAttribute(attrCode).getType().getPermittedTypes();
        else if( slave )
            fqns = metainfoService.getMetaClass(attrClassFqn).getAttribute(attrCode).getType().getPermittedTypes();
        else
            fqns = ((AttributeTypeImpl) metainfoService.getMetaClass(attrClassFqn).getAttribute(attrCode).getType())
                    .getPermittedTypesForBackLink(type);

        // This uses a deep content comparison rather than identity, so a collection equal to
        // NOONE_SET also produces an empty list.
        if( ObjectUtils.deepEquals(Constants.NOONE_SET, fqns) )
            result.addPermittedTypes(type, attrCode, Collections.EMPTY_LIST);
        else
        {
            // All metaclasses are filtered to those whose FQN is in fqns. Collections2.filter
            // returns a lazy view, which is evaluated when the snapshot service iterates it.
            Collection<MetaClass> metaClassesForFqns =
                    Collections2.filter(metainfoService.getMetaClasses(), MetaClassFilters.<MetaClass> in(fqns));

            // Each matching metaclass is converted strictly to MetaClassLite before it is added.
            result.addPermittedTypes(type, attrCode,
                    snapshotService.processCollectionStrictType(metaClassesForFqns,
                    		MetaClassLite.class, snapshotContext ));
        }
    }
}
