/*
 * Turns a collection of raw attribute values into tree-aware script objects, loading each
 * referenced object and then its ancestors with lightweight batched HQL queries. resolve builds a
 * fresh ResolveContext per call, and every step of doResolve shares its cache, result set and
 * delegate map. The steps run in a fixed order: prepareObjects splits inputs into UUIDs and ready
 * objects, and filterByClass and filterPerformers narrow the UUIDs. doResolveHierarchy loads
 * objects and, recursively, their missing parents as SimpleDtObject, transformSimpleToTree wraps
 * them in LazyScriptTreeDtObject, and setParents replaces parent UUIDs with cached parent objects.
 * Non-collections and catalog-item classes are returned unchanged.
 */
package ru.weldalix.core.server.script.spi.resolvers;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.resolvers.UUIDIdentifiableResolver;
import ru.weldalix.core.server.attrdescription.resolvers.UUIDResover;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.script.spi.LazyScriptDtObject;
import ru.weldalix.core.server.script.spi.LazyScriptTreeDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptUtils;
import ru.weldalix.core.server.treefilter.IsActivePredicate;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.adapters.ObjectAttributeTypeStrategy;

/**
 * Резолвим в {@link LazyScriptTreeDtObject}.
 */
@Component
public class ScriptTreeDtObjectsResolver
{
    /**
     * Per-call state. cache maps a UUID to the best object known so far, and delegates maps a UUID
     * to the SimpleDtObject wrapped by its tree object. hasParents memoizes, per class id, whether
     * the metaclass has a parent attribute, and result is the returned set.
     */
    class ResolveContext
    {
        HashMap<String, IUUIDIdentifiable> cache = Maps.newHashMap();
        Map<String, SimpleDtObject> delegates = Maps.newHashMap();
        Map<String, Boolean> hasParents = Maps.newHashMap();
        String rootUUID = rootDao.getCoreRoot().getUUID();
        Set<Object> result = Sets.newHashSet();
        boolean withFolders;
        ClassFqn classFqn;
        ClassFqn sourceFqn;
        String attributeCode;
    }
    private static final Logger LOG = LoggerFactory.getLogger(ScriptTreeDtObjectsResolver.class);
    /**
     * The %s placeholder receives the class prefix as the entity name. The parent variant adds a
     * fourth column holding the parent's numeric id.
     */
    private static final String LOAD_HQL = "select obj.id, obj.metaCaseId, obj.title from %s as obj where obj.id in (:ids) and obj.removed=false";
    private static final String LOAD_WITH_PARENT_HQL = "select obj.id, obj.metaCaseId, obj.title, obj.parent.id from %s as obj where obj.id in (:ids) and obj.removed=false";
    /**
     * Maximum number of ids bound in one IN list. For example, 2500 ids of one class run three
     * queries of 1000, 1000 and 500.
     */
    private static final int BATCH_SIZE = 1000;
    @Inject
    private UUIDResover uuidResolver;
    @Inject
    @Named("UUIDIdentifiableResolver")
    private UUIDIdentifiableResolver boResolver;
    @Inject
    private MetainfoService metainfo;
    @Inject
    private ScriptDtOHelper helper;
    @Inject
    private ScriptUtils scriptUtils;
    @Inject
    private RootDao rootDao;
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;
    @Inject
    private DaoHelper daoHelper;

    /**
     * Резолвинг значений в скриптовые дто и БО.
     *
     * @param rawValue
     *            - сырое значение.
     * @param classFqn
     *            - класс, объекты которого оборачиваются в {@link LazyScriptTreeDtObject}.
     */
    public Object resolve(Object rawValue, ClassFqn classFqn, ClassFqn sourceFqn, String attributeCode,
            boolean withFolders)
    {
        if (!isApplicable(rawValue, classFqn))
            return rawValue;

        StopWatch sw = new StopWatch("ScriptTreeDtObjectsResolverUuids");
        ResolveContext context = new ResolveContext();
        context.classFqn = classFqn;
        context.sourceFqn = sourceFqn;
        context.withFolders = withFolders;
        context.attributeCode = attributeCode;

        // The unchecked cast relies on isApplicable having just verified a Collection. The
        // returned Set does not keep input order or duplicates.
        rawValue = doResolve(sw, (Collection<Object>)rawValue, context);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
        return rawValue;
    }

    /**
     * Сам резолвинг.
     * Структура кэша:
     * ключ - идентификатор,
     * значение - SimpleDtObject на начальном этапе и LazyScriptTreeDtObject на втором и финальном.
     */
    private Set<Object> doResolve(StopWatch sw, Collection<Object> rawValue, ResolveContext context)
    {
        sw.start("prepare " + rawValue.size() + " objects");
        Set<String> uuidsToResolve = prepareObjects(rawValue, context);
        sw.stop();

        sw.start("filter " + uuidsToResolve.size() + " objects");
        uuidsToResolve = filterByClass(uuidsToResolve, context);
        sw.stop();

        sw.start("filter " + uuidsToResolve.size() + " objects performers");
        uuidsToResolve = filterPerformers(context, uuidsToResolve);
        sw.stop();

        // The root is cached before loading, so objects given rootUUID as their parent find it in
        // the cache and the hierarchy walk never queues the root for loading.
        context.cache.put(context.rootUUID, rootDao.getCoreRoot());

        // Only directly requested objects enter the result; ancestors reached by recursion live
        // only in the cache.
        context.result.addAll(doResolveHierarchy(sw, uuidsToResolve, context));

        sw.start("transform " + context.cache.size());
        // This must run before setParents, which reads the delegates map filled here.
        transformSimpleToTree(context);
        sw.stop();

        sw.start("set parents " + context.cache.size());
        setParents(context);
        sw.stop();

        return context.result;
    }

    /**
     * Отвечает за загрузку объектов, метод рекурсивный. Когда объекты загружены, загружаются
     * их родители, которых ещё нет в кэше.
     */
    private Set<SimpleDtObject> doResolveHierarchy(StopWatch sw, Set<String> uuids, ResolveContext context)
    {
        // An empty set ends the recursion. Each level is cached before its parents are collected,
        // and only parents absent from the cache are queued, so a parent cycle stops once both
        // ends are cached.
        if (uuids.isEmpty())
            return Sets.newHashSet();

        sw.start("group by class " + uuids.size());
        Multimap<String, String> groupedByClass = HashMultimap.create();
        for (String uuid : uuids)
        {
            // Grouping by prefix is required because load queries a single entity per prefix.
            groupedByClass.put(UuidHelper.toPrefix(uuid), uuid);
        }
        sw.stop();

        Set<SimpleDtObject> objs = Sets.newHashSet();
        for (Map.Entry<String, Collection<String>> entry : groupedByClass.asMap().entrySet())
        {
            String prefix = entry.getKey();
            MetaClass metaClass = metainfo.getMetaClass(prefix);
            Collection<String> value = entry.getValue();
            sw.start("load " + prefix + " " + value.size() + " objects");
            Set<SimpleDtObject> dtos = load(value, context);
            sw.stop();
            if (context.withFolders && metaClass.isHasFolders())
            {
                sw.start("load folders " + prefix + " " + value.size() + " objects");
                daoHelper.loadFolders(dtos, metaClass);
                sw.stop();
            }
            objs.addAll(dtos);
        }

        sw.start("put to cache " + objs.size());
        for (SimpleDtObject obj : objs)
        {
            context.cache.put(obj.getUUID(), obj);
        }
        sw.stop();

        sw.start("get parents for " + objs.size() + " objects");
        Set<String> parents = Sets.newHashSet();
        for (SimpleDtObject obj : objs)
        {
            // Every object built by load carries a parent property, either the loaded parent UUID
            // or rootUUID.
            String parentUUID = (String)obj.get("parent");
            if (!StringUtilities.isEmpty(parentUUID))
            {
                if (!context.cache.containsKey(parentUUID))
                    parents.add(parentUUID);
            }
        }
        sw.stop();

        // The recursive call's return value is ignored; loaded ancestors are reachable only
        // through the cache.
        doResolveHierarchy(sw, parents, context);
        return objs;
    }

    /**
     * Оставляем только объекты из нужного класса.
     */
    private Set<String> filterByClass(Set<String> uuids, ResolveContext context)
    {
        // Keeps only UUIDs whose prefix equals the target class id. Objects that prepareObjects
        // put straight into the result are not filtered here.
        return Sets.newHashSet(
                CollectionUtils.select(uuids, Predicates.compose(Predicates.equalTo(context.classFqn.getId()), UuidHelper.TO_PREFIX)));
    }

    /**
     * Для атрибута "leader" команды оставляем только объекты, являющиеся исполнителями.
     */
    private Set<String> filterPerformers(ResolveContext context, Set<String> uuidsToResolve)
    {
        // Applies only to the "leader" attribute of the Team class. For it, both the pending UUIDs
        // and the objects already placed in the result are restricted to performer UUIDs.
        if (Constants.Team.FQN.equals(context.sourceFqn) && "leader".equals(context.attributeCode))
        {
            HashSet<String> performerUuids = daoHelper.getPerformerUUIDs(Constants.Team.FQN);
            uuidsToResolve.retainAll(performerUuids);

            // Iterates over a copy because result is modified inside the loop.
            for (Object resObj : new ArrayList<>(context.result))
            {
                if (resObj instanceof IUUIDIdentifiable &&
                    !performerUuids.contains(((IUUIDIdentifiable)resObj).getUUID()))
                {
                    context.result.remove(resObj);
                    context.cache.remove(((IUUIDIdentifiable)resObj).getUUID());
                }
            }

            return uuidsToResolve;
        }
        return uuidsToResolve;
    }

    private boolean isApplicable(Object rawValue, ClassFqn classFqn)
    {
        return rawValue instanceof Collection && !metainfo.getMetaClass(classFqn).isCatalogItem();
    }

    private boolean isUuid(Object obj)
    {
        // Strings, JSON elements and lazy script objects marked as UUID-only all count as
        // references that still have to be loaded.
        boolean result = (obj instanceof String);
        result = result || (obj instanceof JsonElement);
        if (!result && obj instanceof LazyScriptDtObject)
        {
            result = result || ((LazyScriptDtObject)obj).isUuidObject();
        }
        return result;
    }

    private boolean isWithParent(ClassFqn fqn, ResolveContext context)
    {
        String classId = fqn.getId();
        // Memoized per class id. load already seeds entries for every prefix it queries, so
        // metainfo is consulted only for ids not seen yet.
        Boolean result = context.hasParents.get(classId);
        if (result == null)
        {
            result = metainfo.getMetaClass(classId).hasAttribute("parent");
            context.hasParents.put(classId, result);
        }
        return result;
    }

    /**
     * Быстрая загрузка объектов пачками: загружаются только идентификатор, тип, название
     * и, если есть, родитель.
     */
    private Set<SimpleDtObject> load(Collection<String> uuids, ResolveContext context)
    {
        // Precondition: uuids is non-empty and shares one prefix, as grouped by
        // doResolveHierarchy. An empty collection would throw NoSuchElementException here.
        String prefix = UuidHelper.toPrefix(uuids.iterator().next());
        MetaClass metaClass = metainfo.getMetaClass(prefix);
        boolean withParent = metaClass.hasAttribute("parent");
        context.hasParents.put(prefix, withParent);
        // The parent's prefix comes from the parent attribute's related metaclass and is needed to
        // rebuild parent UUIDs from numeric ids.
        String parentPrefix = withParent ? ((ObjectAttributeTypeStrategy)metaClass
                .getAttribute("parent").getType().cast()).getRelatedMetaClass().getId() : null;

        String hql = withParent ? String.format(LOAD_WITH_PARENT_HQL, prefix) : String.format(LOAD_HQL, prefix);
        List<Long> ids = Lists.newArrayList(Collections2.transform(uuids, UuidHelper.TO_ID));
        // Sorting makes identical UUID sets produce identical batches.
        Collections.sort(ids);

        Set<SimpleDtObject> result = Sets.newHashSet();
        for (List<Long> batch : Lists.partition(ids, BATCH_SIZE))
        {
            Query query = sessionFactory.getCurrentSession().createQuery(hql);
            query.setParameterList("ids", batch);
            query.setCacheable(true);
            List<Object> objs = query.list();
            for (Object obj : objs)
            {
                // Each row holds the selected columns in order: id, metaCaseId, title and, for the
                // parent query, the parent id. Removed or unknown ids return no row, so they yield
                // no object.
                Object[] array = (Object[])obj;
                String uuid = UuidHelper.toUuid((Long)array[0], prefix);
                ClassFqn fqn = ClassFqn.parse(prefix, (String)array[1]);
                String title = (String)array[2];
                SimpleDtObject dto = new SimpleDtObject(uuid, title, fqn, false);

                // A null parent id, or a class without a parent attribute, falls back to the root
                // UUID, so every loaded object gets a parent property.
                String parentUUID = context.rootUUID;
                if (withParent && array[3] != null)
                {
                    parentUUID = UuidHelper.toUuid((Long)array[3], parentPrefix);
                }
                dto.setProperty("parent", parentUUID);
                result.add(dto);
            }
        }
        return result;
    }

    private Set<String> prepareObjects(Collection<Object> rawValue, ResolveContext context)
    {
        Set<String> uuidsToResolve = Sets.newHashSet();
        for (Object obj : rawValue)
        {
            if (isUuid(obj))
            {
                // UUID-like values are normalized to UUID strings and loaded later in bulk.
                uuidsToResolve.add(uuidResolver.doResolve(obj));
            }
            else if (obj instanceof IUUIDIdentifiable)
            {
                IUUIDIdentifiable bo = boResolver.doResolve(obj);
                // Inactive business objects are dropped entirely, appearing in neither cache nor
                // result.
                if (!IsActivePredicate.INSTANCE.apply(bo))
                    continue;
                context.cache.put(bo.getUUID(), bo);
                context.result.add(bo);
            }
            else
            {
                // Values of any other kind pass into the result unchanged.
                context.result.add(obj);
            }
        }
        return uuidsToResolve;
    }

    /**
     * Для древовидных объектов из кэша заменяем идентификатор родителя на объект родителя из кэша.
     */
    private void setParents(ResolveContext context)
    {
        for (IUUIDIdentifiable obj : context.cache.values())
        {
            if (!(obj instanceof LazyScriptTreeDtObject))
                continue;
            LazyScriptTreeDtObject dto = (LazyScriptTreeDtObject)obj;
            Object parent = dto.get("parent");
            // Only string parents are replaced. The object is written onto the delegate
            // SimpleDtObject rather than the tree wrapper.
            if (parent instanceof String)
            {
                String parentUUID = (String)parent;
                SimpleDtObject delegate = context.delegates.get(dto.getUUID());
                // Every tree object in the cache was registered in delegates by
                // transformSimpleToTree, so this holds only if that step ran first.
                Preconditions.checkNotNull(delegate);
                // If the parent UUID was never loaded, for example because it is removed,
                // cache.get yields null for the parent.
                delegate.put("parent", context.cache.get(parentUUID));
            }
        }
    }

    /**
     * Заменяем в кэше и результате SimpleDtObject на LazyScriptTreeDtObject.
     */
    private void transformSimpleToTree(ResolveContext context)
    {
        // A copy is needed because the cache is updated inside the loop.
        List<IUUIDIdentifiable> values = Lists.newArrayList(context.cache.values());
        for (IUUIDIdentifiable obj : values)
        {
            // Only SimpleDtObject entries, such as those built by load, are wrapped. Other objects
            // stay as they are.
            if (!(obj instanceof SimpleDtObject))
                continue;

            SimpleDtObject simpleDto = (SimpleDtObject)obj;
            // Objects from load always have the parent property, so parentAttr is "parent" for
            // them.
            String parentAttr = simpleDto.hasProperty("parent") ? "parent" : null;
            LazyScriptTreeDtObject treeDto = new LazyScriptTreeDtObject(simpleDto, helper, scriptUtils, parentAttr);
            treeDto.setHasProperty("parent", isWithParent(treeDto.getMetainfo(), context));
            // Swapping the object in the result as well keeps the result and the cache pointing at
            // the same tree instance, which setParents later updates.
            if (context.result.contains(simpleDto))
            {
                context.result.remove(simpleDto);
                context.result.add(treeDto);
            }

            // Overwrites the cache entry under the same UUID, so later lookups return the tree
            // object.
            context.cache.put(treeDto.getUUID(), treeDto);
            context.delegates.put(simpleDto.getUUID(), simpleDto);
        }
    }
}
