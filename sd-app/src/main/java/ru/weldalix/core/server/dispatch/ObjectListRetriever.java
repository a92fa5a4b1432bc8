/*
 * Builds responses for GetDtObjectListAction along one of three paths chosen from the criteria:
 * explicit UUIDs, a tree walk, or a paged DAO query. The paged path caps the page size and probes
 * the rows just past the page to set hasMore and an optional total. It then maps entities to
 * DtObjects, sets per-object permission flags through HandlerUtils and computes calculated
 * attributes. The DtoCriteria from the action is changed in place (orders, maxResults,
 * firstResult).
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.ServiceException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.strategy.MappingContextStrategy;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.ComputableAttrsHelperBean;
import ru.weldalix.core.server.util.EntitiesHierarchy;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сборщик результатов выполнения {@link GetDtObjectListAction}
 * 
 *
 */
@Component
public class ObjectListRetriever
{
    /**
     * Lets a handler adjust or replace the MappingContext; the returned context is the one used.
     * It is applied only on the paged path.
     */
    public static interface MappingContextOverrider 
    {
        MappingContext override(MappingContext context);
    }

    /**
     * DEFAULT_CHECK_COUNT is both the default probe size past the page and the cap on an estimated
     * total.
     */
    public static final int DEFAULT_CHECK_COUNT = 100; // Такое кол-во записей "проверяется", если задан countable
    public static final int MAX_RESULT          = 2000;// Такое маскимальное кол-во записей возвращается
    public static final int NORM_RESULT         = 1000;// Такое кол-во записей вовзвращается, если не задан maxResult
    /**
     * The tree path fetches MAX_ALL + 1 rows, so it can tell when the size exceeds MAX_ALL.
     */
    public static final int MAX_ALL             = 8192;// Страховка от резуальтатов, размеры которых слишком большие
    
    @Inject
    private DaoFactory daoFactory;

    @Inject
    private MappingService mappingService;
    
    @Inject
    private MetainfoService metainfoService;
    
    @Inject 
    private IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject
    private HandlerUtils handlerUtils;
    
    @Inject
    private ComputableAttrsHelperBean computableAttrsHelper;
    
    /**
     * Mapping strategies keyed by code. An unknown code yields null from the map, and that null is
     * passed on as is.
     */
    @Inject
    @Named("mappingContextStrategiesInitializers")
    private Map<String, MappingContextStrategy> strategies;

    GetDtObjectListResponse execute(GetDtObjectListAction action, @Nullable MappingContextOverrider mappingOverrider) throws DispatchException
    {
        DtoCriteria dtoCriteria = action.getDtoCriteria();

        // Runs before the path is chosen, so a creationDate order is added for all three paths
        // when no order is given and the class has that attribute.
        if (dtoCriteria.getOrders().isEmpty() && null != dtoCriteria.getClassFqn()
                && metainfoService.getMetaClass(dtoCriteria.getClassFqn()).hasAttribute("creationDate"))
        {
            dtoCriteria.addOrders(new Order("creationDate"));
        }

        // UUIDs take precedence over tree sorting, and paging is not applied to them.
        if (dtoCriteria.getUuids() != null)
        {
            return getByUuidsList(dtoCriteria);
        }
        if (dtoCriteria.isTreeSort())
        {
            return getTreeList(dtoCriteria, action.isFolder());
        }

        IDao<? extends IUUIDIdentifiable> dao = daoFactory.get(dtoCriteria.getClassFqn());
        // NO_LIMIT gives 1000, 5000 is capped to 2000 and 50 stays 50. The value is written back,
        // so the DAO query uses it.
        int resultSize = dtoCriteria.getMaxResults() == DtoCriteria.NO_LIMIT ? NORM_RESULT : Math.min(MAX_RESULT, dtoCriteria.getMaxResults());
        dtoCriteria.setMaxResults(resultSize);
        List<? extends IUUIDIdentifiable> result = dao.list(dtoCriteria);
        int firstResult       = dtoCriteria.getFirstResult();
        int allCount          = -1;
        int toBeChecked       = dtoCriteria.getNextCheckCount() == 0 ? DEFAULT_CHECK_COUNT : dtoCriteria.getNextCheckCount();
        // Probes up to toBeChecked UUIDs starting right after this page. With firstResult 0, page
        // 1000 and check 100, it reads positions 1000 to 1099, using the filters only and no
        // order.
        int leastElements     = dao.listUuids(dtoCriteria.getFilters(), null, firstResult + resultSize, toBeChecked).size();

        if(action.isCountable())
        {
            // A probe shorter than toBeChecked means the tail was seen in full, so an exact count
            // is taken. Otherwise the total is estimated and capped: a page of 50 with a full
            // probe of 100 gives min(100, 150) = 100.
            if(leastElements < toBeChecked)
            {
                allCount = dao.count(dtoCriteria);
            }
            else
            {
                allCount = Math.min(DEFAULT_CHECK_COUNT, result.size() + leastElements); 
            }
        }
        // An empty page at a nonzero offset always gets an exact count, even when the action is
        // not countable.
        if(result.isEmpty() && firstResult != 0)
        {
            allCount = dao.count(dtoCriteria);
        }
        // Any row found past the page means more data. The response receives !hasMore together
        // with the probe size.
        boolean hasMore = leastElements > 0;
        MappingContext mappingContext = new MappingContext(dtoCriteria.getProperties(), action.isCheckAttrPermissions(), IProperties.EMPTY);
        for (String strategyCode : action.getMappingContextStrategies())
        {
            mappingContext.addMappingContextStrategy(strategies.get(strategyCode));    
        }
        
        // Applied after the strategies are added, so the overrider sees the context with them.
        if (mappingOverrider != null)
        {
            mappingContext = mappingOverrider.override(mappingContext);
        }
        List<DtObject> objects = mappingService.transform(
            result, DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator, mappingContext);
        // Null permissions in the action skip the checks.
        handlerUtils.checkPermissionsForObjects(new HandlerUtils.PermissionsContext(action.getPermissions(), objects));  
        resolveComputableAttrValues(objects, mappingContext);
        return new GetDtObjectListResponse(objects, allCount, !hasMore, leastElements);
    }

    /**
     * Получение списка с учетом конкретных UUID
     * 
     * @param dtoCriteria
     *          параметры выборки. Обязан содержать заполненное поле UUIDS
     */
    GetDtObjectListResponse getByUuidsList(final DtoCriteria dtoCriteria) throws DispatchException
    {
        List<DtObject> result = CollectionUtils.transformList(dtoCriteria.getUuids(), new Function<String, DtObject>()
        {

            @Override
            public DtObject apply(String uuid)
            {
                // Each UUID is loaded separately through the localised loader, and the input order
                // is kept. The response reports the list size as the total and marks the list as
                // complete.
                IUUIDIdentifiable obj = prefixObjectLoaderService.getL10n(uuid);
                return mappingService.transform(obj, new SimpleDtObject(), dtoCriteria.getProperties());
            }

        });

        return new GetDtObjectListResponse(result, result.size(), true, 0);
    }
   
    /**
     * Получение списка в виде дерева
     * 
     * @param dtoCriteria
     *          критерий отбора данных
     * @param foldersOnly
     *          признак папок, передаётся в иерархию объектов
     */
    GetDtObjectListResponse getTreeList(final DtoCriteria dtoCriteria, boolean foldersOnly) throws DispatchException
    {
        final ClassFqn fqn = dtoCriteria.getClassFqn();

        // Tree building needs entities that implement IChild; any other class gets an FxException.
        if (!IChild.class.isAssignableFrom(metainfoService.getJavaClass(fqn)))
            throw new FxException("Illegal ClassFqn of queried entities");

        IDao<IChild<?>> dao = daoFactory.get(fqn);

        final int rangeStart = dtoCriteria.getFirstResult();
        final Integer rangeEnd;

        // The range is worked out from the caller's values before they are overwritten. For
        // example, firstResult 20 and maxResults 10 give the range 20 to 29.
        if (Objects.equal(DtoCriteria.NO_LIMIT, dtoCriteria.getMaxResults()))
        {
            rangeEnd = DtoCriteria.NO_LIMIT;
        }
        else
        {
            rangeEnd = rangeStart + dtoCriteria.getMaxResults();
        }

        // Fetches one row more than MAX_ALL so that overflow can be detected below.
        dtoCriteria.setMaxResults(MAX_ALL + 1);

        if (metainfoService.getMetaClass(fqn).isCatalogItem())
        {
            // Нам использует firstResult в дереве на уровне EntitiesHierarchy, так что на уровне dao его не учитываем
            dtoCriteria.setFirstResult(0);
        }

        List<IChild<?>> result = dao.list(dtoCriteria);

        // More than 8192 rows makes the whole request fail rather than return a partial tree.
        if (result.size() > MAX_ALL)
        {
            throw new ServiceException("Many objects in result");
        }

        final List<DtObject> objects = Lists.newArrayList();

        EntitiesHierarchy<?> hierarchy = new EntitiesHierarchy(result, foldersOnly);

        // The counter counts every visited node in traversal order. Only nodes inside the range
        // are mapped, each tagged with its treeLevel.
        hierarchy.traverseTree(new TreeReflector.TreeTraverser()
        {
            int count = 0;

            @Override
            public void traverse(int treeLevel, Object entity)
            {
                if (count >= rangeStart && (Objects.equal(DtoCriteria.NO_LIMIT, rangeEnd) || count < rangeEnd))
                {
                    SimpleDtObject dto = new SimpleDtObject();
                    mappingService.transform(entity, dto, dtoCriteria.getProperties());

                    dto.setProperty("treeLevel", treeLevel);

                    objects.add(dto);
                }

                ++count;
            }
        });
        // For catalog items firstResult was reset to 0, so the total is just the fetched size. For
        // other classes the original offset is added to it.
        return new GetDtObjectListResponse(objects, result.size() + dtoCriteria.getFirstResult(), true, -1);
    }
    
    /**
     * Подсчёт значений вычисляемых атрибутов
     * 
     * @param objects
     *          список объектов
     * @param mappingContext
     *          контекст
     */
    private void resolveComputableAttrValues(List<DtObject> objects, MappingContext mappingContext)
    {
        // A context without properties skips computed attributes entirely.
        DtoProperties properties = mappingContext.getProperties();
        if (null == properties)
        {
            return;
        }
        Collection<String> requestProperties = properties.getProperties();
        for (DtObject object : objects)
        {
            // Fills in only the calculated attributes among the properties requested for each
            // object.
            computableAttrsHelper.calculateValues(object, requestProperties);
        }
    }

}
