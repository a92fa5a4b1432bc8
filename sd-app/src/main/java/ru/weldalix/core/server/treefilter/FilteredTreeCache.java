/*
 * Builds and caches a parent-to-children tree of the objects that an attribute's filtration script
 * allows, and answers paged child, root and selectability queries from it. Each public query goes
 * through getTreeData. It looks up a key made from the attribute, the script's variable values and
 * possibly the current user login. It rebuilds the entry under the attribute's lock when the entry
 * is absent or older than the user timestamp kept by FilteredTreeUserService. A rebuild runs the
 * script in runScriptFilter, drops objects whose types the attribute does not permit, and then
 * walks each remaining object up through its folders, teams and parents with loadParents, so each
 * ancestor becomes a tree key and only the script's own objects are marked selectable. release
 * clears the usage flag and drops all of the attribute's entries once no user is counted for it.
 */
package ru.weldalix.core.server.treefilter;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.common.server.utils.HibernateUtil;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TreeUUIDIdentifiable;
import ru.weldalix.core.server.attrdescription.resolvers.AbstractResolver;
import ru.weldalix.core.server.attrdescription.resolvers.UUIDResover;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.server.script.spi.LazyScriptTreeDtObject;
import ru.weldalix.core.server.script.spi.resolvers.ScriptObjectsResolverHelper;
import ru.weldalix.core.server.util.FqnsOrderComparator;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Сервис, стоящий за кэшем результатов работы скрипта, фильтрующего дерево
 */
@Component("FilteredTreeCache")
public class FilteredTreeCache implements IFilteredTreeCache
{
    /**
     * Holds one computed tree. The tree maps a parent UUID to its children, allowSelecting holds
     * the UUIDs the script returned, and the flags copied from the attribute steer how loadParents
     * places objects. It is an inner class because its paging methods use the enclosing service's
     * uuidResolver and daoHelper.
     */
    private class TreeItemData implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * UUIDs of the objects the script itself returned; ancestors added while walking up the
         * hierarchy are only tree keys and are not stored here.
         */
        Set<String> allowSelecting = Sets.newHashSet();
        /**
         * Keyed by parent UUID; values are either SimpleDtObject snapshots or bare UUID strings,
         * as chosen in addChild. HashMultimap stores each parent/value pair once, so walking a
         * shared ancestor again adds no duplicate entry when the stored values compare equal.
         */
        Multimap<String, Object> tree = HashMultimap.create();
        /**
         * Set from the edit presentation; when true, objects that qualify in isWithFolder are also
         * hung under each of their folders.
         */
        boolean withFolders = false;
        /**
         * With a list presentation, objects of relatedFqn are placed straight under the core root
         * instead of under their parents (see isRelatedList).
         */
        boolean isList = false;
        /**
         * True for attributes of type code "aggregate"; relatedFqn stays null for them.
         */
        boolean isAggregate = false;
        ClassFqn relatedFqn;
        /**
         * Creation time of the entry; getTreeData recomputes the entry when this is earlier than
         * the user timestamp for the attribute.
         */
        long timestamp = System.currentTimeMillis();

        /**
         * Titled children are stored as a SimpleDtObject carrying UUID, title and, when available,
         * metaclass, so paging can sort them without loading the object; any other child is stored
         * as its UUID string only.
         */
        public void addChild(String parent, IUUIDIdentifiable child)
        {
            if (child instanceof ITitled)
            {
                DtObject simpleObject = new SimpleDtObject(child.getUUID(), ((ITitled)child).getTitle());
                if (child instanceof IHasMetaInfo)
                    simpleObject.setMetainfo(((IHasMetaInfo)child).getMetaClass());
                tree.put(parent, simpleObject);
            }
            else
                tree.put(parent, child.getUUID());
        }

        public void addSelectedObject(String allowSelect)
        {
            allowSelecting.add(allowSelect);
        }

        public void clear()
        {
            tree.clear();
            allowSelecting.clear();
        }

        public Set<String> getAllowSelecting()
        {
            return allowSelecting;
        }

        /**
         * Returns one page [fromIndex, toIndex) of a parent's child UUIDs. Search results, when
         * given and non-empty for this parent, take priority over the cached tree; for a parent
         * whose UUID starts with "root" the entries under the "folder" key come first. Otherwise
         * only the first stored value is inspected: if it is titled, the whole bucket is ordered
         * with FqnsOrderComparator; if not, the values are resolved to UUIDs, loaded and ordered
         * by title.
         */
        public List<String> getChildUUIDs(String parent, int fromIndex, int toIndex, HashMap<String, ArrayList<DtObject>> searchedResult, List<ClassFqn> fqnsOrder)
        {
            if (searchedResult != null){
                Collection<DtObject> searchedData = Lists.newArrayList();
                Collection<DtObject> searchedElements = searchedResult.get(parent);
                if (StringUtilities.startsWith(parent, "root"))
                {
                    Collection<DtObject> searchedFolders = searchedResult.get("folder");
                    if (searchedFolders != null){
                        searchedData.addAll(searchedFolders);
                    }
                }
                if (searchedElements != null){
                    searchedData.addAll(searchedElements);
                }
                // An empty combined search result falls through to the cached tree rather than
                // returning an empty page.
                if (!searchedData.isEmpty()) return getSortedResult(searchedData, fromIndex, toIndex, fqnsOrder);
            }
            Iterator<Object> dataIterator = tree.get(parent).iterator();
            // An unknown parent gives an empty bucket, so hasNext is false and the code continues
            // to the UUID branch with no data.
            if (dataIterator.hasNext() && dataIterator.next() instanceof ITitled)
                return getSortedResult(tree.get(parent), fromIndex, toIndex, fqnsOrder);
            Collection<Object> data = tree.get(parent);
            Collection<String> uuids = uuidResolver.doResolveCollection(data);
            List<IUUIDIdentifiable> objs = daoHelper.list(uuids);
            // The objects are sorted by title; objects that share a title are all kept.
            List<IUUIDIdentifiable> sorted = Lists.newArrayList(objs);
            Collections.sort(sorted, new ITitled.ITitledComparator());
            // Page bounds example: with 25 children, fromIndex 20 and toIndex 40 give subList(20,
            // 25), five UUIDs. With 15 children the same request returns an empty list instead of
            // throwing, and fromIndex equal to the size yields an empty sublist.
            if (sorted.size() < fromIndex)
                return Lists.newArrayList();
            objs = Lists.newArrayList(sorted);
            objs = ((ArrayList<IUUIDIdentifiable>)objs).subList(fromIndex, Math.min(toIndex, objs.size()));
            // Maps the loaded objects of this page back to their UUIDs.
            return Lists.newArrayList(CollectionUtils.transform(objs, (Function)CommonUtils.UUIDExtractor.INSTANCE));
        }

        public boolean isEmpty()
        {
            return tree.isEmpty();
        }

        /**
         * Orders the data through a TreeSet built on the fqn order comparator, applies the same
         * page bounds as getChildUUIDs, and converts the page entries to UUIDs with uuidResolver.
         */
        private <T> List<String> getSortedResult(Collection<T> data, int fromIndex, int toIndex, List<ClassFqn> fqnsOrder)
        {
            FqnsOrderComparator comparator = new FqnsOrderComparator(fqnsOrder);
            Set<T> sorted = Sets.newTreeSet(comparator);
            sorted.addAll(data);
            List<Object> sortedData = new ArrayList<Object>(sorted);

            if (sortedData.size() < fromIndex)
                return Lists.newArrayList();
            sortedData = sortedData.subList(fromIndex, Math.min(toIndex, sortedData.size()));
            return uuidResolver.doResolveCollection(sortedData);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(FilteredTreeCache.class);
    @Inject
    private MetainfoService metainfoService;
    /**
     * Shared cache of TreeItemData entries. Keys are HashMaps built by getCacheKey and may sit
     * beside keys of other shapes, which getKeySet skips.
     */
    @Inject
    @Named("filteredTreeCache")
    private CacheImpl<Object, Object> cache;
    @Inject
    private MappingService mapperService;
    @Inject
    private RootDao dao;
    @Inject
    private IPrefixObjectLoaderService loader;
    @Inject
    private BOLinksFiltrationUtils boLinksFiltrationUtils;
    @Inject
    private ScriptObjectsResolverHelper scriptResolvers;
    @Inject
    private DaoHelper daoHelper;
    @Inject
    private SpringContext springContext;
    /**
     * Tracks per attribute whether users are working with the tree, and the timestamp that marks
     * cached trees as stale.
     */
    @Inject
    private FilteredTreeUserService userTree;
    /**
     * Supplies the per-attribute lock that serialises rebuilds in getTreeData and removals in
     * release.
     */
    @Inject
    private FilteredTreeLockService locks;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private MessageFacade messages;
    @Inject
    private UUIDResover uuidResolver;

    @Override
    public Collection<IUUIDIdentifiable> getChildren(AttributeFqn attributeFqn, IProperties properties, String parentUuid, int fromIndex, int toIndex, HashMap<String, ArrayList<DtObject>> searchedResult, List<ClassFqn> fqnsOrder)
    {
        // Pages through child UUIDs exactly as getChildrenUUIDs does, then loads the objects of
        // the page in one daoHelper call.
        TreeItemData data = getTreeData(attributeFqn, properties);
        List<String> uuids = data.getChildUUIDs(parentUuid, fromIndex, toIndex, searchedResult, fqnsOrder);
        return daoHelper.list(uuids);
    }

    @Override
    public Collection<String> getChildrenUUIDs(AttributeFqn attributeFqn, IProperties properties, String parentUuid, int fromIndex, int toIndex, HashMap<String, ArrayList<DtObject>> searchedResult, List<ClassFqn> fqnsOrder)
    {
        TreeItemData data = getTreeData(attributeFqn, properties);
        return data.getChildUUIDs(parentUuid,fromIndex, toIndex, searchedResult, fqnsOrder);
    }

    @Override
    public DtObject getCoreRoot(AttributeFqn attributeFqn, IProperties properties)
    {
        TreeItemData data = getTreeData(attributeFqn, properties);
        // An empty tree means the script produced no objects, so no root is offered; otherwise the
        // core root is returned whichever objects the tree holds.
        if (data.isEmpty())
            return null;
        return mapperService.transform(dao.getCoreRoot(), new SimpleDtObject());
    }

    @Override
    public Collection<String> getObjects(AttributeFqn attributeFqn, IProperties properties)
    {
        TreeItemData data = getTreeData(attributeFqn, properties);
        // Union of every parent key, ancestors included, and every selectable UUID; the HashSet
        // removes overlap where a selected object is also a parent.
        Collection<String> objs = new HashSet<String>();
        objs.addAll(data.tree.keySet());
        objs.addAll(data.getAllowSelecting());
        return objs;
    }


    @Override
    public Set<String> getObjsForSelecting(AttributeFqn attributeFqn, IProperties properties)
    {
        TreeItemData data = getTreeData(attributeFqn, properties);
        return data.getAllowSelecting();
    }

    @Override
    public boolean hasChildren(AttributeFqn fqn, IProperties properties, String uuid)
    {
        // Multimap get gives an empty collection, not null, for an unknown UUID, so such a UUID
        // reports no children.
        return !ObjectUtils.isEmpty(getTreeData(fqn, properties).tree.get(uuid));
    }

    @Override
    public void release(AttributeFqn fqn)
    {

        // Uses the same lock as getTreeData, so entries are not dropped while a rebuild for this
        // attribute is in progress.
        Lock lock = locks.getLock(fqn);
        lock.lock();
        try
        {
            userTree.setUserUsing(fqn, false);

            // Entries are removed only when no user is counted as using the attribute any more;
            // otherwise they stay for the remaining users.
            if (userTree.countUsing(fqn) == 0)
            {
                Set<HashMap<String, Object>> keys = getKeySet(fqn); //все ключи с заданным AttributeFqn

                for (Object key : keys)
                {
                    cache.remove(key);
                }

                if (LOG.isDebugEnabled())
                    LOG.debug("Removed " + keys.size() + " entries for " + fqn);
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Добавляет в лог системы предупреждение, если скрипт вернул объекты типов, которые не разрешены
     * в метаинформации в качестве значения атрибута. В сообщение попадают все такие объекты.
     */
    private void addWarnMsgToLogIfHasNotPermittedObjs(Attribute attribute, Set<String> notPermittedObjects)
    {
        // An empty set writes nothing; otherwise one warning names the attribute, its metaclass
        // and every rejected object.
        if (!notPermittedObjects.isEmpty())
        {
            MetaClass attrMetaClass = attribute.getMetaClass();
            LOG.warn(messages.getMessage("FilteredTreeCache.notPermittedTypes.warn",
                    attribute.getTitle(), attribute.getCode(),
                    attrMetaClass.getTitle(), attrMetaClass.getCode(),
                    StringUtilities.join(notPermittedObjects)));
        }
    }

    /**
     * Runs the script, then builds a fresh TreeItemData, copying presentation and type flags into
     * it before updateTreeMap relies on them. The StopWatch phases are printed at debug level.
     */
    private TreeItemData calculateTree(AttributeFqn attributeFqn, IProperties properties)
    {

        Attribute attribute = metainfoService.getAttribute(attributeFqn);
        StopWatch sw = new StopWatch("FilteredTreeCache.calculateTree");

        Collection<IUUIDIdentifiable> items = runScriptFilter(sw, attribute, properties);

        // StopWatch.start fails while a task is running; the finally block of runScriptFilter
        // leaves the watch stopped, so this start is valid even after script errors.
        sw.start("updateTreeMap");
        TreeItemData data = new TreeItemData();

        String editPresentationCode = attribute.getEditPresentation().getCode();
        data.withFolders = Constants.Presentations.EDIT_PRS_WITH_FOLDERS.contains(editPresentationCode);

        data.isAggregate = "aggregate".equals(attribute.getType().getCode());

        data.isList = Constants.Presentations.EDIT_PRS_LIST.contains(editPresentationCode);

        // Non-aggregate attributes are treated as object attributes here; the cast yields the
        // related class that isRelatedList and isWithFolder compare against.
        if (!data.isAggregate)
            data.relatedFqn = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass().fqnOfClass();

        updateTreeMap(data, items, attribute);
        sw.stop();
        if (LOG.isDebugEnabled())
            LOG.debug("\n" + sw.prettyPrint());
        return data;
    }

    /**
     * Возвращает список типов объектов, включённых в агрегирующий тип.
     */
    private Collection<ClassFqn> getAggregateTypes(Attribute attribute)
    {
        AttributeType attrType = attribute.getType();
        if (!"aggregate".equals(attrType.getCode()))
            return Collections.emptySet();
        AggregateAttributeType aggregateType = (AggregateAttributeType)attrType.cast();
        // Lists.transform gives a view over the aggregated attribute descriptions, each mapped to
        // its referenced metaclass.
        return Lists.transform(aggregateType.getAttributes(), AttributeDescription.REF_METACLASS_EXTRACTOR);
    }

    /**
     * Every input that can change the script's output goes into the key. Example: an attribute
     * whose script uses the variables "state" and "author" gets {filteredTreeCacheRegion,
     * attributeFqnProperty, state, author}, so two forms that differ only in state get separate
     * trees.
     */
    private HashMap<String, Object> getCacheKey(AttributeFqn attributeFqn, IProperties properties)
    {
        Attribute attribute = metainfoService.getAttribute(attributeFqn);
        HashMap<String, Object> key = Maps.newHashMap();
        // This region marker lets getKeySet tell this service's keys apart from other keys in the
        // same cache.
        key.put("filteredTreeCacheRegion", "filteredTreeCache");
        key.put("attributeFqnProperty", attributeFqn);

        //каждая переменная скрипта может менять дерево
        for (String name : attribute.getAttrsUsedInScript())
            key.put(name, properties.getProperty(name));

        String script = attribute.getScriptForFiltration();

        // Any script whose text contains "user" gets the current login in its key, so such trees
        // are cached per user; the test is a plain substring match.
        if (StringUtilities.contains(script, "user"))
            key.put("currentUserLoginProperty", springContext.getCurrentUserLogin());
        return key;
    }

    private Set<HashMap<String, Object>> getKeySet(AttributeFqn fqn)
    {
        Set<HashMap<String, Object>> keys = Sets.newHashSet();
        // Copies the key set before scanning, so changes made to the cache during the scan do not
        // affect the iteration.
        for (Object obj : Sets.newHashSet(cache.keySet()))
        {
            if (!(obj instanceof HashMap))
                continue;
            HashMap<String, Object> key = (HashMap<String, Object>)obj;
            if (ObjectUtils.equals("filteredTreeCache", key.get("filteredTreeCacheRegion"))
                    && ObjectUtils.equals(fqn, key.get("attributeFqnProperty")))
            {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Возвращает объекты, полученные из скрипта фильтрации для агрегирующего атрибута, в виде узлов дерева.<br>
     * Объекты недопустимых типов отбрасываются, и о них пишется предупреждение в лог.
     */
    @SuppressWarnings("unchecked")
    private Collection<IUUIDIdentifiable> getObjsFromScriptForAggrAttr(Attribute attribute, IProperties properties)
    {

        Collection<ClassFqn> permittedTypes = getAggregateTypes(attribute);

        boolean ouPermitted = PermittedTypeUtils.isPermitted(permittedTypes, ru.weldalix.core.shared.Constants.OU.FQN);
        boolean teamPermitted = PermittedTypeUtils.isPermitted(permittedTypes, ru.weldalix.core.shared.Constants.Team.FQN);

        Set<AggregateContainer> scriptResult = boLinksFiltrationUtils.getAggregateObjectsFromScript(attribute, properties);
        Set<String> notPermittedObjects = Sets.newHashSet();
        // LinkedHashSet keeps the script's order while dropping nodes equal to earlier ones.
        LinkedHashSet<TreeUUIDIdentifiable> result = new LinkedHashSet<TreeUUIDIdentifiable>();

        for (AggregateContainer obj : scriptResult)
        {
            IUUIDIdentifiable employee = obj.getEmployee();
            IUUIDIdentifiable team = obj.getTeam();
            IUUIDIdentifiable ou = obj.getOu();

            // An employee is placed under each given team or OU whose type is allowed. With
            // neither given, it is placed under its own parent OU and under all its teams, subject
            // to the same type checks. For example, an employee in one OU and two teams, with both
            // types allowed, yields three nodes.
            if (null != employee)
            {
                if (null != team && teamPermitted)
                    result.add(new TreeUUIDIdentifiable(employee, new TreeUUIDIdentifiable(team, null)));
                if (null != ou && ouPermitted)
                    result.add(new TreeUUIDIdentifiable(employee, new TreeUUIDIdentifiable(ou, null)));
                if (null == ou && null == team)
                {
                    OU emplOU = ((Employee)employee).getParent();
                    if (ouPermitted)
                        result.add(new TreeUUIDIdentifiable(employee, new TreeUUIDIdentifiable(emplOU, null)));

                    if (teamPermitted)
                        for (Team emplTeam : ((Employee)employee).getTeams())
                            result.add(new TreeUUIDIdentifiable(employee, new TreeUUIDIdentifiable(emplTeam, null)));
                }
            }
            else
            {
                // Without an employee, teams and OUs become top-level nodes (null parent), and
                // those of types that are not allowed are reported instead.
                if (null != team && teamPermitted)
                    result.add(new TreeUUIDIdentifiable(team, null));

                if (null != ou && ouPermitted)
                    result.add(new TreeUUIDIdentifiable(ou, null));

                if (null != team && !teamPermitted)
                    notPermittedObjects.add(getObjWithNotPermittedType(team));

                if (null != ou && !ouPermitted)
                    notPermittedObjects.add(getObjWithNotPermittedType(ou));
            }
        }
               
        
        // Only nodes accepted by IsActivePredicate stay.
        Collection<TreeUUIDIdentifiable> filteredCollection = Lists.newArrayList(
                Collections2.filter(result, IsActivePredicate.INSTANCE));

        ClassFqn fqn = attribute.getMetaClass().getFqn();
        String code = attribute.getCode();
        Set<String> perfAttrs = Sets.newHashSet("solvedBy", "closedBy");

        // For "solvedBy" and "closedBy" attributes of the ServiceCall class or its subclasses,
        // boLinksFiltrationUtils narrows the performers further.
        if (ru.weldalix.core.shared.Constants.ServiceCall.FQN.isSomeClass(fqn) && perfAttrs.contains(code))
        {
            filteredCollection = boLinksFiltrationUtils.filterAggregatePerformers(filteredCollection, attribute);
        }

        // Second check, against the types allowed by the form properties. For an employee placed
        // under a team or OU, the parent's type must be allowed too; otherwise the node is dropped
        // and reported.
        final Set<ClassFqn> permittedTypesFqn = (Set<ClassFqn>)properties.getProperty("aggregatePermittedTypesFqn");

        filteredCollection = CollectionUtils.select(filteredCollection, new Predicate<TreeUUIDIdentifiable>()
        {
            @Override
            public boolean apply(TreeUUIDIdentifiable input)
            {
                IUUIDIdentifiable object = input.getAdaptee();

                boolean permitted = PermittedTypeUtils.isPermitted(permittedTypesFqn,
                        metainfoService.getClassFqn(object));

                if (object instanceof Employee && input.getParent() != null)
                {
                    TreeUUIDIdentifiable parent = (TreeUUIDIdentifiable)input.getParent();
                    permitted &= PermittedTypeUtils.isPermitted(permittedTypesFqn,
                            metainfoService.getClassFqn(parent.getAdaptee()));
                }

                if (!permitted)
                    notPermittedObjects.add(getObjWithNotPermittedType(input));
                return permitted;
            }
        });

        // Both passes write into the same set, so a single warning lists every rejected object.
        addWarnMsgToLogIfHasNotPermittedObjs(attribute, notPermittedObjects);
        return new ArrayList<IUUIDIdentifiable>(filteredCollection);
    }

    /**
     * Возвращает строковое представление объекта для лога: его uuid, а если у объекта есть title,
     * то title и uuid в скобках.
     *
     * @param input
     *                  объект
     * @return uuid объекта или title с uuid в скобках
     */
    private String getObjWithNotPermittedType(IUUIDIdentifiable input)
    {
        if (!(input instanceof ITitled))
            return input.getUUID();

        StringBuilder sb = new StringBuilder(((ITitled)input).getTitle());
        sb.append(" (").append(input.getUUID()).append(')');
        return sb.toString();
    }

    /**
     * Double-checked lookup: the first read takes no lock, and on a miss or a stale entry the lock
     * is taken and the entry is read again. The usage flag is set on every call, even on a cache
     * hit, so release can see the attribute is still in use.
     */
    private TreeItemData getTreeData(AttributeFqn fqn, IProperties properties)
    {
        HashMap<String, Object> key = getCacheKey(fqn, properties);
        
        TreeItemData data = (TreeItemData)cache.get(key);

        long userTimestamp = userTree.getUserTimestamp(fqn); //получаем время использования ui фильтра
        userTree.setUserUsing(fqn, true); //пользователь использует кэш для данного фильтра

        if (data == null || data.timestamp < userTimestamp)  //в кэше нет данных или они устарели
        {
            Lock lock = locks.getLock(fqn);
            lock.lock();
            try
            {

                // Re-reading under the lock lets a thread that waited while another rebuilt the
                // same key reuse that result instead of running the script again.
                data = (TreeItemData)cache.get(key);
                if (data == null || data.timestamp < userTimestamp)  //устаревшая инфа
                {
                    data = calculateTree(fqn, properties);
                    cache.put(key, data);
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return data;
    }

    /**
     * True only for list presentations when the object's class is the attribute's related class;
     * such objects are placed directly under the core root.
     */
    private boolean isRelatedList(TreeItemData data, Object object)
    {
        return data.isList && metainfoService.getMetaClass(object).getFqn().isSomeClass(data.relatedFqn);
    }

    /**
     * Decides whether an object should be hung under its folders. Lazy script DTOs qualify when
     * they carry a "folders" property and are of the related class; other objects must implement
     * HasFolders, and for aggregate attributes anything but an Employee qualifies.
     */
    private boolean isWithFolder(TreeItemData data, IUUIDIdentifiable object, IUUIDIdentifiable transformedObj)
    {
        if (!data.withFolders)
            return false;

        if (object instanceof LazyScriptTreeDtObject)
        {
            return ((LazyScriptTreeDtObject)object).containsKey("folders")
                    && ((LazyScriptTreeDtObject)object).getMetainfo().isSomeClass(data.relatedFqn);
        }

        if (!(transformedObj instanceof HasFolders))
            return false;
        if (data.isAggregate)
            return !(transformedObj instanceof Employee);
        
        return metainfoService.getMetaClass(transformedObj).getFqn().isSomeClass(data.relatedFqn);
    }

    /**
     * Hangs obj under its direct parent and continues upward from there. Lazy script DTOs supply
     * the parent themselves, other non-DTO objects supply it through the "parent" attribute
     * unwrapped from its Hibernate proxy, and any other DtObject has none. With no parent, obj
     * goes straight under the core root.
     */
    @SuppressWarnings("unchecked")
    private void loadParent(TreeItemData data, Attribute attr, final IUUIDIdentifiable obj)
    {
        IUUIDIdentifiable parent = null;
        if (obj instanceof LazyScriptTreeDtObject)
            parent = ((LazyScriptTreeDtObject)obj).getParent();
        else if (!(obj instanceof DtObject))
        {
            Object parent_proxy = accessorHelper.getAttributeValue(obj, "parent");
            if (parent_proxy != null)
                parent = (IUUIDIdentifiable)HibernateUtil.unproxy(parent_proxy);

        }
        if (parent != null)
        {
            data.addChild(parent.getUUID(), obj);
            loadParents(data, parent, attr);
        }
        else
            data.addChild(dao.getCoreRoot().getUUID(), obj);
    }

    /**
     * Recursively adds an object and its ancestors to the tree. It returns on reaching a UUID
     * starting with "root", since the core root is the top key and is never added as a child. Each
     * branch that places the object under an explicit parent returns after recursing, so later
     * branches only run when no earlier one placed it.
     */
    @SuppressWarnings("unchecked")
    private void loadParents(TreeItemData data, IUUIDIdentifiable object, Attribute attr)
    {
        IUUIDIdentifiable transformedObj = object;
        if (object != null && StringUtilities.startsWith(object.getUUID(), "root"))
            return;

        if (object instanceof LazyScriptTreeDtObject)
        {
            LazyScriptTreeDtObject lazyDto = (LazyScriptTreeDtObject)object;
            Collection<IUUIDIdentifiable> folders = Collections.emptyList();
            if (isWithFolder(data, object, transformedObj))
            {
                folders = (Collection<IUUIDIdentifiable>)lazyDto.get("folders");
                for (IUUIDIdentifiable folder : folders)
                {
                    data.addChild(folder.getUUID(), transformedObj);
                    loadParents(data, loader.get(folder.getUUID()), attr);
                }
            }

            // A lazy DTO already hung under folders stops here when it has no "parent" property or
            // the presentation is a list; with no folders it continues to the parent placement
            // below.
            if ((!lazyDto.hasProperty("parent") || data.isList) && !ObjectUtils.isEmpty(folders)){
                return;
            }

            if (isRelatedList(data, transformedObj))
            {
                data.addChild(dao.getCoreRoot().getUUID(), transformedObj);
                return;
            }

            IUUIDIdentifiable parent = lazyDto.getParent();
            if (null != parent)
            {
                data.addChild(parent.getUUID(), transformedObj);
                loadParents(data, parent, attr);
                return;
            }
        }

        // Nodes from aggregate scripts wrap the real object, and the wrapped object is what gets
        // stored, under the wrapper's parent. That parent is itself a node with a null parent, so
        // the recursive call handles it through the generic steps below.
        if (object instanceof TreeUUIDIdentifiable)
        {
            transformedObj = ((TreeUUIDIdentifiable)object).getAdaptee();
            IUUIDIdentifiable parent = ((TreeUUIDIdentifiable)object).getParent();
            if (null != parent && !isRelatedList(data, transformedObj))
            {
                data.addChild(parent.getUUID(), transformedObj);
                loadParents(data, parent, attr);
                return;
            }
        }

        // Same placement as for lazy DTOs, using the folders of a HasFolders object; the early
        // return applies only when it actually has folders.
        if (isWithFolder(data, object, transformedObj))
        {
            Set<FolderCatalogItem> folders = ((HasFolders)transformedObj).getFolders();
            if (!CollectionUtils.isEmpty(folders))
            {
                for (IUUIDIdentifiable folder : folders)
                {
                    data.addChild(folder.getUUID(), transformedObj);
                    loadParents(data, folder, attr);
                }
                if (!metainfoService.getMetaClass(transformedObj).hasAttribute("parent") || data.isList){
                    return;
                }
            }
        }

        // Objects whose metaclass has no "parent" attribute, and related objects in list
        // presentations, go straight under the core root.
        if (metainfoService.getMetaClass(transformedObj).hasAttribute("parent") && !isRelatedList(data, transformedObj))
        {
            // For aggregate attributes that include teams, an employee is hung under each of its
            // teams, and also under its parent only when OUs are included as well.
            if (data.isAggregate && getAggregateTypes(attr).contains(ru.weldalix.core.shared.Constants.Team.FQN)
                    && transformedObj instanceof Employee)
            {
                Set<Team> teams = ((Employee)transformedObj).getTeams();
                for (IUUIDIdentifiable team : teams)
                {
                    data.addChild(team.getUUID(), transformedObj);
                    loadParents(data, team, attr);
                }
                if (getAggregateTypes(attr).contains(ru.weldalix.core.shared.Constants.OU.FQN))
                {
                    loadParent(data, attr, transformedObj);
                }
            }
            else
            {
                loadParent(data, attr, transformedObj);
            }
        }
        else
        {
            data.addChild(dao.getCoreRoot().getUUID(), transformedObj);
        }
    }

    /**
     * Метод, который реально вызывает скрипт и конвертит результат к коллекции
     * 
     * @param sw
     *                  время выполнения фильтрации скрипта на блоки
     * @param attribute
     *                  аттрибут, фильтруемый скриптом
     * @param properties
     *                  набор свойств аттрибута, необходимых для работы скрипта
     * @return коллекция объектов, полученных из скрипта, или пустая коллекция при ошибке
     */
    @SuppressWarnings("unchecked")
    private Collection<IUUIDIdentifiable> runScriptFilter(StopWatch sw, Attribute attribute, IProperties properties)
    {
        try
        {
            // Aggregate attributes take a separate path and return before any stopwatch phase
            // starts.
            if (attribute.getType().cast() instanceof AggregateAttributeType)
                return getObjsFromScriptForAggrAttr(attribute, properties);

            sw.start("get from script");
            Object rawValue = boLinksFiltrationUtils.getRawObjectFromScript(attribute, properties);
            sw.stop();

            // A script that returns an IFilter contributes no objects to the tree.
            if (rawValue instanceof IFilter)
                return Collections.emptyList();

            sw.start("resolve script hierarchy");
            rawValue = scriptResolvers.resolveHierarhy(attribute, rawValue);
            sw.stop();

            sw.start("resolve value");
            List<IUUIDIdentifiable> result = boLinksFiltrationUtils.resolveRawValue(attribute, rawValue);
            sw.stop();

            Set<ClassFqn> permitted = attribute.getType().getPermittedTypes();
            Set<String> notPermittedObjects = Sets.newHashSet();
            Collection<IUUIDIdentifiable> resultWithObjsOfPermittedTypes = result;
            // With no permitted-type set every resolved object is kept, nulls included. Otherwise
            // nulls and objects of other types are dropped, and the latter are reported in one
            // warning.
            if (permitted != null)
            {
                sw.start("permitted");
                resultWithObjsOfPermittedTypes = CollectionUtils.select(resultWithObjsOfPermittedTypes, new Predicate<IUUIDIdentifiable>()
                {
                    @Override
                    public boolean apply(IUUIDIdentifiable input)
                    {
                        if (input == null)
                            return false;

                        ClassFqn fqn = metainfoService.getClassFqn(input);
                        boolean isPermitted = PermittedTypeUtils.isPermitted(permitted, fqn);
                        if (!isPermitted)
                            notPermittedObjects.add(getObjWithNotPermittedType(input));
                        return isPermitted;
                    }
                });
                sw.stop();
            }

            addWarnMsgToLogIfHasNotPermittedObjs(attribute, notPermittedObjects);
            return resultWithObjsOfPermittedTypes;
        }
        catch (ScriptServiceException | AbstractResolver.ResolverException e)
        {
            // On script or resolver errors the method returns an empty collection, so the tree
            // stays empty and getCoreRoot returns null.
            LOG.error("Error calculating possible values for select '" + attribute.getFqn() + "': " + e.getMessage());
            LOG.debug(e.getMessage(), e);
        }
        finally
        {
            if (sw.isRunning())
                sw.stop(); //при исключении или раннем выходе замер мог остаться запущенным
        }
        return Collections.emptyList();
    }

    /**
     * Сборка объекта дерева
     * 
     * @param data
     *                  обрабатываемая структура
     * @param items
     *                  загруженные исходные дто объекты в дереве
     * @param attr
     *                  сам аттрибут, содержащий скрипт
     * @return заполненная структура data
     */
    private TreeItemData updateTreeMap(TreeItemData data, Collection<IUUIDIdentifiable> items, Attribute attr)
    {
        // Clears any previous content, then places each non-null script object with its ancestors
        // and marks only that object as selectable.
        data.clear();
        for (IUUIDIdentifiable obj : items)
        {
            if (obj == null)
                continue;
            loadParents(data, obj, attr);
            data.addSelectedObject(obj.getUUID());
        }
        return data;
    }

}
