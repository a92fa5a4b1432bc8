/*
 * Fills one page of objects related to a parent object, drawing on several relation ways in turn.
 * executeInTransaction loads the parent by UUID, optionally reorders the ways, and asks
 * getRelatedsObjects for as many objects as still fit on the page from each way. Each way's
 * RelationWayPagingPosition comes from the action, is advanced in place and is sent back in the
 * response, so the next request resumes every way where this one stopped. addResult maps each
 * batch to DtObjects and appends it to the response.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.RelationWayPagingPosition;
import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dispatch.GetRelatedObjectsAction;
import ru.weldalix.core.shared.dispatch.GetRelatedObjectsResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NoFilter;
import ru.weldalix.metainfo.server.relations.IRelationHandler;
import ru.weldalix.metainfo.server.relations.RelationService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.RelationWay;

/** 
 * Обработчик действия "Транзакционное получение связанных объектов" 
 */
@Component
public class GetRelatedObjectsActionHandler
                extends TransactionalActionHandler<GetRelatedObjectsAction, GetRelatedObjectsResponse<DtObject>>
{
    /**
     * Decides from o1 alone. It returns -1 when o1's left class is the OU class or equals its
     * right class, and 1 otherwise, so it never returns 0.
     */
    private static final Comparator<RelationWay> RELATION_WAY_COMPARATOR = new Comparator<RelationWay>()
    {
        @Override
        public int compare(RelationWay o1, RelationWay o2)
        {
            ClassFqn leftClass = o1.getRelation().getLeft().fqnOfClass();
            if (leftClass.equals(Constants.OU.FQN)) return -1;

            ClassFqn rightClass = o1.getRelation().getRight().fqnOfClass();
            return leftClass.equals(rightClass) ? -1 : 1;
        }
    };

    @Inject
    RelationService relationService;

    @Inject
    IPrefixObjectLoaderService loader;

    @Inject
    MappingService mappingService;

    public GetRelatedObjectsActionHandler()
    {
        super(GetRelatedObjectsAction.class);
    }

    @Override
    public GetRelatedObjectsResponse<DtObject> executeInTransaction(GetRelatedObjectsAction action,
                    ExecutionContext context)
                    throws DispatchException
    {
        // The range length acts as an end index. For example, start 20 and range length 40 give
        // length 20 objects to fetch for this page.
        int start = action.getRangeStart();
        int length = action.getRangeLength() - start;
        DtoProperties properties = action.getDtoCriteria().getProperties();
        // The loaded object must implement ITitled, or this cast throws.
        ITitled parent = (ITitled)loader.get(action.getUUID());
        GetRelatedObjectsResponse<DtObject> res = new GetRelatedObjectsResponse<DtObject>();
        // Copied so that sorting does not reorder the action's own list.
        ArrayList<RelationWay> relationWays = Lists.newArrayList(action.getRelationWays());
        if (action.isNeedSorting())
        {
            Collections.sort(relationWays, RELATION_WAY_COMPARATOR);
        }
        int resultSize = 0;
        for (RelationWay way : relationWays)
        {
            // Each way needs a position in the action's map; ways already known to have nothing
            // left are skipped without a query.
            RelationWayPagingPosition position = action.getPositions().get(way);
            if (!position.hasMore()) continue;
            // Asks only for the room left on the page, e.g. length 20 with 15 already taken
            // requests 5.
            List<ITitled> relateds = getRelatedsObjects(parent, way, action, position, length - resultSize);
            if (relateds.isEmpty()) continue;
            // The count is taken before folder filtering, so a filtered way can leave the page
            // shorter than length.
            resultSize += relateds.size();
            // Для представлений с папками оставляем только объекты, не лежащие в папках
            if ("nullRelation".equals(way.getRelation().getType())
                            && ru.weldalix.metainfo.shared.Constants.Presentations.EDIT_PRS_WITH_FOLDERS
                                            .contains(action.getEditPresentationCode()))
            {
                List<ITitled> filtredRes = Lists.newArrayList();
                filtredRes.addAll(Collections2.filter(relateds, new Predicate<ITitled>()
                {
                    @Override
                    public boolean apply(ITitled input)
                    {
                        return input instanceof IChild || !(input instanceof HasFolders)
                                        || CollectionUtils.isEmpty(((HasFolders)input).getFolders());
                    }
                }));
                addResult(res, filtredRes, properties);
            }
            else
                addResult(res, relateds, properties);
            // Once the page is full, later ways are not queried and keep their positions
            // unchanged.
            if (resultSize == length) break;
        }
        res.setPagingPositions(action.getPositions());
        return res;
    }

    /**
     * Maps with the simple DtObject creator, limited to the requested properties.
     */
    void addResult(GetRelatedObjectsResponse<DtObject> res, List<ITitled> relateds, DtoProperties properties)
    {
        ArrayList<DtObject> resList = mappingService.transform(relateds,
                        DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator, properties);
        res.addBulkResult(resList);
    }

    List<ITitled> getRelatedsObjects(ITitled parent, RelationWay way, GetRelatedObjectsAction action,
                    RelationWayPagingPosition position, int countToGet)
    {
        IRelationHandler<Relation, ITitled> relationHandler =
                        relationService.<Relation, ITitled> getRelationHandler(way.getRelation());
        Collection<IObjectFilter> filters = action.getDtoCriteria().getFilters();
        // Custom filters are keyed by the way's target. A NoFilter yields nothing and returns
        // before the position is touched, so that way's hasMore flag stays as it was.
        IObjectFilter customFilter = action.getCustomFilters().get(way.getTo());
        if (null != customFilter)
        {
            if (customFilter instanceof NoFilter) return Lists.newArrayList();
            // Copied before adding so the shared criteria's filter collection is not changed for
            // other ways.
            filters = Lists.newArrayList(filters);
            filters.add(customFilter);
        }
        int firstResult = position.getPosition();
        // получаем count+1 результатов, чтобы узнать, есть ли еще
        int maxResult = firstResult + countToGet + 1;
        Order order = null;
        if (action.isNeedSorting())
        {
            order = new Order("title", true);
        }
        List<ITitled> result =
                        new ArrayList<ITitled>(
                                        relationHandler.getRelated(parent, way, filters, order,
                                                        Integer.valueOf(firstResult), Integer.valueOf(maxResult)));
        // An extra row beyond countToGet shows the way has more; it is cut off so exactly
        // countToGet objects are returned.
        if (result.size() > countToGet)
        {
            position.setHasMore(true);
            result = result.subList(0, countToGet); //Убираем лишний последний элемент
        }
        else
        {
            position.setHasMore(false);
        }
        // Advances by countToGet even when fewer came back; hasMore is then false, so the position
        // is not used again.
        position.setPosition(position.getPosition() + countToGet);
        return result;
    }
}
