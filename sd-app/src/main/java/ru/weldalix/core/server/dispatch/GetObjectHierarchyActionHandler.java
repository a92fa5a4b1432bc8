/*
 * Builds the ancestor chain of one object, from the object itself upward, as a list of DTOs that
 * carry only a UUID and a title. It loads the object by UUID and follows IChild parents until one
 * is missing. It then decides whether to append the global core root. The root is not appended if
 * the chain already ended at it. It is appended if the last object is not an IChild. Otherwise the
 * choice depends on a metainfo relation lookup for that object's metaclass. Exceptions other than
 * FxException are wrapped into FxException.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.IDisplayableTitled;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetObjectHierarchyAction;
import ru.weldalix.core.shared.dispatch.GetObjectHierarchyResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Получает иерархию объектов вида "BusinessCase001" < "ServiceCall005" < "BusinessUnit007" < "<GlobalRoot>".
 */
@Component
public class GetObjectHierarchyActionHandler
        extends TransactionalReadActionHandler<GetObjectHierarchyAction, GetObjectHierarchyResponse>
{
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    @Inject
    MetainfoService metainfoService;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    RootDao coreRootDao;
    @Inject
    MappingService mappingService;

    public GetObjectHierarchyActionHandler()
    {
        super(GetObjectHierarchyAction.class);
    }

    @Override
    public GetObjectHierarchyResponse executeInTransaction(GetObjectHierarchyAction action, ExecutionContext context)
            throws DispatchException
    {
        try
        {
            List<DtObject> parents = Lists.newArrayList();

            IUUIDIdentifiable prev = null;
            IUUIDIdentifiable object = objectLoaderService.get(action.getObjectUUID());
            Root root = coreRootDao.getCoreRoot();

            // The do-while adds the start object even when it has no parent, so the list always
            // has at least one entry. For BusinessCase001 → ServiceCall005 → BusinessUnit007, the
            // list gets three entries and prev ends as BusinessUnit007.
            do
            {
                parents.add(transform(object));
                prev = object;
                // The walk ends at an object that is not an IChild or whose getParent returns
                // null.
                object = object instanceof IChild ? ((IChild) object).getParent() : null;
            }
            while( object != null );

            // A chain that already reached the core root does not get it a second time.
            if( root.equals(prev) )
                return new GetObjectHierarchyResponse(parents);

            // A topmost object that is not an IChild keeps this default, so the root is appended
            // after it.
            boolean addRoot = true;

            if( prev instanceof IChild )
            {
                // A child-type object with no parent does not get the root by default; without
                // metainfo it never gets it.
                addRoot = false;

                if( prev instanceof IHasMetaInfo )
                {
                    String prevEntityName = ((IHasMetaInfo) prev).getMetaClass().getId();

                    @SuppressWarnings("unchecked")
                    Collection<Relation> c = metainfoUtils.getRelations(metainfoService.getRelations(), //
                            "nullRelation", prevEntityName, "root");

                    // The flag comes from whether the relation lookup found any relation, passed
                    // through inverseBool.
                    addRoot = ObjectUtils.inverseBool(c.isEmpty());
                }
            }

            if( addRoot )
                parents.add(transform(root));

            return new GetObjectHierarchyResponse(parents);
        }
        catch( FxException e )
        {
            // FxException is rethrown as it is, so the generic catch below does not wrap it a
            // second time.
            throw e;
        }
        catch( Exception e )
        {
            throw new FxException(e);
        }
    }

    String getTitle(Object o)
    {
        // Title priority is the displayable title, then the plain title, then toString.
        return o instanceof IDisplayableTitled //
                ? ((IDisplayableTitled) o).getDisplayableTitle()
                : o instanceof ITitled ? ((ITitled) o).getTitle() : o.toString();
    }

    DtObject transform(IUUIDIdentifiable object)
    {
        // Only the UUID and title properties are mapped; the title is then replaced with getTitle
        // so that the displayable form wins.
        DtoProperties dtoProperties = new DtoProperties(null, Sets.newHashSet("UUID", "title"));
        SimpleDtObject obj = mappingService.transform(object, new SimpleDtObject(), dtoProperties);
        obj.setTitle(getTitle(object));

        return obj;
    }
}
