/*
 * Builds a metadata tree for export by merging per-section parent-to-children maps, caches it for
 * all users, and applies a user's tree selection to a metadata container. getTree starts from the
 * system section's map, attaches each other section's map in a fixed order, prunes empty folder
 * children, converts the map into a TreeReflector and caches it with its build time. Per-user
 * timestamps, kept in the same cache, decide when the cached tree is stale, and reset moves a
 * user's timestamp forward to force a rebuild. runSearchForFolder searches the current tree, while
 * processContainer reads and clears the selection held by MetainfoTreeMultiSelectionModel and
 * hands it to every section processor as UUID sets.
 */
package ru.weldalix.core.server.export.tree;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportAttributes;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportCatalogItems;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportMetaClasses;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportProcessSettings;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportSearches;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportSecurities;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportSystem;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportSystemSettings;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportUis;
import ru.weldalix.core.server.export.tree.element.MetainfoTreeExportWorkflows;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;

/**
 * Сервис построения дерева для мета-информации
 */
@Component("metaInfoPart")
public class MetainfoTreeExportServiceImpl implements MetainfoTreeExportService
{
    /**
     * Cached tree paired with the System.currentTimeMillis() value taken when it was built;
     * getTree compares that time with the requesting user's timestamp to decide whether the tree
     * is stale.
     */
    private class MetainfoTreeData extends Pair<TreeReflector<DtObject>, Long>
    {
        public MetainfoTreeData(TreeReflector<DtObject> tree, Long timestamp)
        {
            super(tree, timestamp);
        }

        Long getTimestamp()
        {
            return getRight();
        }

        TreeReflector<DtObject> getTree()
        {
            return getLeft();
        }

        private static final long serialVersionUID = -2806695022646756366L;
    }

    /**
     * Matches a node when its lowercased title contains searchString; the search string itself is
     * not lowercased, so a string containing capital letters never matches anything.
     */
    private static class SearchItemFilter implements Predicate<DtObject>
    {
        private final String searchString;

        public SearchItemFilter(String searchString)
        {
            this.searchString = searchString;
        }

        @Override
        public boolean apply(DtObject input)
        {
            return input.getTitle().toLowerCase().contains(searchString);
        }
    }

    /**
     * Key of the shared tree entry in cacheTree; the same cache also holds per-user timestamps
     * keyed by user id, which is why its values are typed Object and cast on read.
     */
    private static final String METAINFO_TREE_CACHE = "MetainfoTreeCache";

    @Inject
    private MetainfoTreeExportSystem system;

    @Inject
    private MetainfoTreeExportMetaClasses metaClasses;

    @Inject
    private MetainfoTreeExportAttributes attributes;

    @Inject
    private MetainfoTreeExportUis uis;

    @Inject
    private MetainfoTreeExportSecurities securities;

    @Inject
    private MetainfoTreeExportWorkflows workflows;

    @Inject
    private MetainfoTreeExportSearches searches;

    @Inject
    private MetainfoTreeExportCatalogItems catalogItems;

    @Inject
    private MetainfoTreeExportProcessSettings processSettings;

    @Inject
    private MetainfoTreeExportSystemSettings systemSettings;

    @Inject
    private MetainfoTreeMultiSelectionModel metainfoTreeMultiSelectionModel;

    /**
     * The write lock serializes rebuilds in getTree, so concurrent stale requests produce one
     * build instead of several.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final int CACHE_TIMEOUT = 15;

    /**
     * Both the tree and the user timestamps expire 15 minutes after they were written; an expired
     * timestamp is recreated as the current time by getUserTimestamp, so that user's next request
     * rebuilds the tree.
     */
    private Cache<String, Object> cacheTree = CacheBuilder.newBuilder().expireAfterWrite(CACHE_TIMEOUT,
            TimeUnit.MINUTES).build();

    /**
     * Reduces a selected node to its UUID for processContainer; a null node fails in checkNotNull
     * with NullPointerException.
     */
    public static final Function<DtObject, String> TRANSFORM_SELECTED = new Function<DtObject, String>()
    {
        @Override
        public String apply(DtObject from)
        {
            Preconditions.checkNotNull(from);
            return from.getUUID();
        }
    };

    /**
     * Nodes with the "aggregate" property act as folders: the search recurses only into them, and
     * clearTreeFromEmpty drops them when they have no children of their own.
     */
    public static final Predicate<DtObject> AGGREGATE_PREDICATE = new Predicate<DtObject>()
    {
        @Override
        public boolean apply(DtObject input)
        {
            return input.hasProperty("aggregate");
        }
    };

    /**
     * Метод, возвращающий восстановленное дерево из плоского списка.
     * При необходимости собирает его из частей.
     * @return дерево метаинформации
     */
    @Override
    public TreeReflector<DtObject> getTree(String uniqueId)
    {
        // First read happens without the lock; when it passes the staleness check below, the
        // cached tree is returned without locking at all.
        MetainfoTreeData data = (MetainfoTreeData)cacheTree.getIfPresent(METAINFO_TREE_CACHE);

        // Получаем время последнего сброса для пользователя
        Long timestamp = getUserTimestamp(uniqueId);

        // Если дерево не годится - часть устарела, тогда перестраиваем его
        if (data == null || data.getTimestamp() < timestamp)
        {
            // The unlock is in finally, so an exception from a section builder releases the lock
            // and leaves the previously cached entry in place.
            lock.writeLock().lock();
            try
            {
                // При нескольких запросах, в кеш кладется только первый,
                // второй уже берёт готовый.
                data = (MetainfoTreeData)cacheTree.getIfPresent(METAINFO_TREE_CACHE);
                if (data == null || data.getTimestamp() < timestamp)
                {
                    // The system section's map is the base that every later part is merged into,
                    // so its child lists must be mutable; attach also empties shared keys out of
                    // each part map.
                    HashMap<DtObject, List<DtObject>> map = system.getTree();

                    // Children under a key present in several parts are appended in this call
                    // order, which fixes their order within the merged lists.
                    attach(map, metaClasses.getTree());
                    attach(map, attributes.getTree());
                    attach(map, uis.getTree());
                    attach(map, securities.getTree());
                    attach(map, workflows.getTree());
                    attach(map, searches.getTree());
                    attach(map, catalogItems.getTree());
                    attach(map, processSettings.getTree());
                    attach(map, systemSettings.getTree());

                    // Pruning runs only after all parts are merged, because a folder may receive
                    // its children from a later part.
                    clearTreeFromEmpty(map);

                    TreeReflector<DtObject> tree = transform(map);

                    // The build time is taken after the build, so it is later than the timestamp
                    // of the user who triggered it and their next call reuses this tree.
                    data = new MetainfoTreeData(tree, System.currentTimeMillis());
                    cacheTree.put(METAINFO_TREE_CACHE, data);
                }
            }
            finally
            {
                lock.writeLock().unlock();
            }
        }

        // data is non-null here: it either passed the outer check or was read or built under the
        // lock.
        return data.getTree();
    }

    /**
     * Метод обработки контейнера мета-информации
     * по выбранным в дереве элементам
     * @param container - контейнер
     * @param uuid - идентификатор сессии
     */
    @Override
    public void processContainer(MetainfoContainer container, String uuid)
    {
        // The selection must be read before cleanSelectedData invalidates it; if nothing is stored
        // for uuid, getSelectedData returns null and reading left fails with NullPointerException.
        Pair<Set<DtObject>, Set<DtObject>> selectedModelDataPair = metainfoTreeMultiSelectionModel.getSelectedData(uuid);
        metainfoTreeMultiSelectionModel.cleanSelectedData(uuid);
        // left holds fully selected nodes and right partially selected ones; both are copied and
        // reduced to UUID sets, the form each section processor receives.
        Set<DtObject> selectedDtObject = Sets.newHashSet(selectedModelDataPair.left);
        Set<String> selected = new HashSet<String>(Collections2.transform(selectedDtObject, TRANSFORM_SELECTED));
        Set<DtObject> indeterminatedDtObject = Sets.newHashSet(selectedModelDataPair.right);
        Set<String> indeterminate = new HashSet<String>(Collections2.transform(indeterminatedDtObject,
                TRANSFORM_SELECTED));
        // Every section processor gets the same two UUID sets and writes into the same container.
        metaClasses.processContainer(selected, indeterminate, container);
        attributes.processContainer(selected, indeterminate, container);
        uis.processContainer(selected, indeterminate, container);
        securities.processContainer(selected, indeterminate, container);
        workflows.processContainer(selected, indeterminate, container);
        searches.processContainer(selected, indeterminate, container);
        catalogItems.processContainer(selected, indeterminate, container);
        processSettings.processContainer(selected, indeterminate, container);
        systemSettings.processContainer(selected, indeterminate, container);
    }

    /**
     * Метод сброса кеша значений
     * @param uuid 
     */
    @Override
    public void reset(String uuid)
    {
        // Обновляем метку времени пользователя, чтобы дерево перестроилось
        cacheTree.put(uuid, System.currentTimeMillis());
    }

    /**
     * Метод, возвращающий список найденных объектов внутри папки по поиску
     * @param searchString - искомая строка
     * @param parent - папка, в которой выполняется поиск
     * @param uuid 
     */
    @Override
    public Pair<HashMap<DtObject, ArrayList<DtObject>>, Integer> runSearchForFolder(String searchString,
            DtObject parent,
            String uuid)
    {
        // The shared tree may be rebuilt here when this user's timestamp is newer than the cached
        // build.
        TreeReflector<DtObject> map = getTree(uuid);
        Pair<HashMap<DtObject, ArrayList<DtObject>>, Integer> result = null;
        if (map != null)
        {
            result = runSearchForFolder(searchString, parent, map, false);
        }
        return result;
    }

    /**
     * Merges part into map in place: for a key in both, part's children are appended to map's list
     * with no duplicate check and the key is removed from part; keys only in part are then added
     * with their own lists. Example: map {S:[a]} and part {S:[b], M:[c]} give {S:[a,b], M:[c]}.
     */
    private void attach(HashMap<DtObject, List<DtObject>> map, HashMap<DtObject, List<DtObject>> part)
    {
        for (DtObject key : map.keySet())
        {
            if (part.containsKey(key))
            {
                map.get(key).addAll(part.get(key));

                // Удаляем, чтобы повторно не вставлять позже
                part.remove(key);
            }
        }

        // Добавляем все оставшиеся части
        map.putAll(part);
    }

    /**
     * Removes, in one pass over all entries, each aggregate child that has no entry of its own or
     * an empty one; lists are changed through their iterators, so the map itself is not
     * structurally modified while being iterated.
     */
    private void clearTreeFromEmpty(HashMap<DtObject, List<DtObject>> map)
    {
        for (Map.Entry<DtObject, List<DtObject>> entry : map.entrySet())
        {
            List<DtObject> list = entry.getValue();

            // Пробегаемся по элементам листа
            for (Iterator<DtObject> it = list.iterator(); it.hasNext();)
            {
                DtObject dto = it.next();

                // Если свойство "агрегата" стоит,
                // но такого объекта нет в дереве или нет детей в нём,
                // удаляем такого ребёнка
                if (dto.hasProperty("aggregate") //
                        && (!map.containsKey(dto) || map.get(dto).isEmpty()))
                {
                    it.remove();
                }
            }
        }

    }

    /**
     * Returns the user's last reset time; a user without one, on a first request or after expiry,
     * gets the current time stored, which is newer than any existing tree, so that user's getTree
     * rebuilds it.
     */
    private Long getUserTimestamp(String uniqueId)
    {
        Long timestamp = (Long)cacheTree.getIfPresent(uniqueId);
        if (timestamp == null)
        {
            timestamp = System.currentTimeMillis();
            cacheTree.put(uniqueId, timestamp);
        }
        return timestamp;
    }

    /**
     * Recursive search under parent, returning a map from each folder to show to its visible
     * children, plus the number of matches. isFoundParent is true when parent or an ancestor title
     * matches. Example with "al": root "Root" has leaf "Alpha" and folder "Beta" with leaf
     * "alpine"; Beta yields {Beta:[alpine*]} and count 1, root yields {Root:[Alpha*, Beta],
     * Beta:[alpine*]} and count 2, where * marks bold copies.
     */
    private Pair<HashMap<DtObject, ArrayList<DtObject>>, Integer> runSearchForFolder(
            String searchString,
            DtObject parent,
            TreeReflector<DtObject> map, boolean isFoundParent)
    {
        HashMap<DtObject, ArrayList<DtObject>> filteredItems = Maps.newHashMap();
        int foundNumber = 0;

        // Ищем текущий узел дерева,
        // если находим его, значит потом найдём поиском всех его детей
        isFoundParent = isFoundParent || parent.getTitle().toLowerCase().contains(searchString);
        // A node without children gives an empty map and count 0, which the caller reads as
        // nothing found.
        if (map.hasChildren(parent))
        {
            // Найдем все элементы, которые надо отобразить в дереве
            ArrayList<DtObject> childsClone = Lists.newArrayList();
            // fi is filtered three times below, and each toList builds a new list from the same
            // children.
            FunctionalIterable<DtObject> fi = FunctionalIterables.make(map.getChildren(parent));

            // Отбираем дочерние элементы, подходящие под строку поиска
            List<DtObject> filteredIterator = fi.filter(new SearchItemFilter(searchString)).toList();
            for (DtObject child : filteredIterator)
            {
                // Клонируем, чтобы выделить найденный элемент жирным
                DtObject dto = new SimpleDtObject(child.getUUID(), child.getTitle());
                dto.setProperty("aggregate", child.getProperty("aggregate"));
                dto.setProperty("labelBold", true);
                childsClone.add(dto);
            }

            // Если не пустой элемент
            if (!childsClone.isEmpty())
            {
                // Only direct matching children are counted here; deeper matches are added from
                // the recursive results.
                foundNumber += childsClone.size();
            }

            // Если есть дочерние папки, то идем дальше рекурсивно
            boolean subfoldersEmpty = true;
            // Every subfolder is searched whatever its own title; isFoundParent is passed down so
            // a match at this level also widens the results in descendants.
            for (DtObject subfolder : fi.filter(AGGREGATE_PREDICATE).toList())
            {
                Pair<HashMap<DtObject, ArrayList<DtObject>>, Integer> resultSubfolders = runSearchForFolder(
                        searchString, subfolder, map, isFoundParent);
                if (!resultSubfolders.left.isEmpty())
                {
                    filteredItems.putAll(resultSubfolders.left);

                    // Считаем количество результатов для дерева
                    foundNumber += resultSubfolders.right;

                    // Помечаем, что в подпапках тоже есть элементы
                    subfoldersEmpty = false;

                    // Добавляем как сабдиректорию,
                    // Добавляются только те узлы, которые по итогу рекурсии найдутся
                    childsClone.add(subfolder);
                }
            }

            // Если родитель был найден и есть найденные элементы,
            // добавляем остальные элементы уровня
            if (isFoundParent && !childsClone.isEmpty())
            {
                // Non-matching children are appended after the matches and found subfolders, so
                // matches come first in the list.
                List<DtObject> childs = fi.filter(Predicates.not(new SearchItemFilter(searchString))).toList();
                childsClone.addAll(childs);
            }

            // Сохраняем узел, только если в нём или в подпапках что-то найдено
            if (!childsClone.isEmpty() || !subfoldersEmpty)
            {
                filteredItems.put(parent, childsClone);
            }
        }

        // Возвращаем результат
        return new Pair(filteredItems, foundNumber);
    }

    /**
     * Converts the parent-to-children map into a TreeReflector by linking each child to its key
     * with setParentLink; a key with an empty list adds nothing.
     */
    private TreeReflector<DtObject> transform(HashMap<DtObject, List<DtObject>> map)
    {
        TreeReflector<DtObject> tree = new TreeReflector();

        for (Map.Entry<DtObject, List<DtObject>> entry : map.entrySet())
        {
            List<DtObject> list = entry.getValue();

            // Пробегаемся по элементам листа
            for (Iterator<DtObject> it = list.iterator(); it.hasNext();)
            {
                DtObject dto = it.next();
                tree.setParentLink(dto, entry.getKey());
            }
        }
        return tree;
    }
}
