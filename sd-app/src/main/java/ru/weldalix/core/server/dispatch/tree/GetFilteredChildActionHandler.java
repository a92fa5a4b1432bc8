/*
 * Serves one page of children of a node in a filtered tree from IFilteredTreeCache. If the action
 * carries a tree search, that search runs first through the dispatcher and its results are handed
 * to the cache as a filter; otherwise the cache gets null. The children are mapped to DtObjects
 * carrying their UUID and then copied. Each copy is flagged as selectable when the cache lists it
 * among the objects that may be picked.
 */
package ru.weldalix.core.server.dispatch.tree;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.treefilter.IFilteredTreeCache;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.tree.GetFilteredChildAction;
import ru.weldalix.core.shared.dispatch.tree.TreeSearchAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.metainfo.server.relations.RelationService;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Возвращает дочерние объекты узла отфильтрованного дерева из кэша
 */
@Component
public class GetFilteredChildActionHandler extends TransactionalActionHandler<GetFilteredChildAction, GetDtObjectListResponse>
{
    @Inject
    Dispatch dispatch;
    @Inject
    IFilteredTreeCache cache;
    @Inject
    MappingService mappingService;
    @Inject
    SearchService searchService;
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    @Inject
    RelationService relationService;
    @Inject
    RootDao rootDao;
    @Inject
    AuthorizationRunnerService authorizeRunner;
    @Inject
    AccessorHelper accessorHelper;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetFilteredChildAction action, ExecutionContext context)
            throws DispatchException
    {
        TreeSearchAction treeSearchAction = action.getTreeSearchAction();
        HashMap<String, ArrayList<DtObject>> searchedResult = null;
        if (action.getTreeSearchAction() != null)
        {
            searchedResult = dispatch.execute(treeSearchAction).get();
        }
        // One child more than the requested length is asked for, and it is not trimmed here. For
        // example, start 40 and length 20 ask for up to 21 children from position 40.
        Collection<IUUIDIdentifiable> result = cache.getChildren(AttributeFqn.parse(action.getAttributeFqn()),
            action.getProperties(),
            action.getUuid(), action.getStart(), action.getLength() + 1, searchedResult, null);
        // The mapping asks only for the "UUID" property, and the action's properties are passed
        // into the mapping context as well.
        MappingContext mappingContext = new MappingContext(
            new DtoProperties(null, Sets.newHashSet("UUID")),
            false,
            false,
            action.getProperties());
        List<DtObject> objects = mappingService.transform(result, DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator, mappingContext);

        // The selectable set is fetched with the same attribute and properties as the children. It
        // may be null, in which case no child is flagged, and it is final so that the anonymous
        // function can capture it.
        final Collection<String> objsForSelecting = cache.getObjsForSelecting(AttributeFqn.parse(action.getAttributeFqn()), action.getProperties());
        List<DtObject> transformedObjects = CollectionUtils.transformList(objects, new Function<DtObject, DtObject>()
        {
            @Override
            public DtObject apply(DtObject input)
            {
                // Each DTO is copied into a new SimpleDtObject before the flag is set, so the
                // mapped objects themselves are not changed.
                DtObject res = new SimpleDtObject(input);
                if (null != objsForSelecting && objsForSelecting.contains(res.getUUID()))
                {
                    res.setProperty("dtoTree#selectable", true);

                }
                return res;
            }
        });
        // The reported count is simply the size of the returned list, which can include the extra
        // child asked for above.
        return new GetDtObjectListResponse(transformedObjects, transformedObjects.size(), true, -1);
    }
}
