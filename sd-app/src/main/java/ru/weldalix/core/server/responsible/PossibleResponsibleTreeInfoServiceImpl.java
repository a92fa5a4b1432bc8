/*
 * Builds and serves a tree of possible responsible teams and employees, which can be paged and
 * searched and optionally grouped under team folders. recalcHierarchy adds a tree hierarchy to the
 * cache item built by the base class. calculateTreeHieararchy gathers team and employee DTOs and
 * loads folders, then initHierarchy walks breadth-first from ROOT, asking getChilds for each
 * node's sorted children. getResponsiblesInfo reads that cached hierarchy through getData and
 * either filters it by the search string or returns one page of a parent's children. When a
 * selected value is given, it also checks through getParentChain and findNode whether that value
 * is still reachable and enabled.
 */
package ru.weldalix.core.server.responsible;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.tree.dto.impl.responsible.TreeResponsibleItemComparator;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.dispatch.GetPossibleResponsibleTreeActionHandler;
import ru.weldalix.core.server.dispatch.HandlerUtils;
import ru.weldalix.core.server.dispatch.TitleFilterUtils;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleActionBase;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;

@Component
public class PossibleResponsibleTreeInfoServiceImpl extends AbstractPossibleResponsibleInfoService
        implements
            PossibleResponsibleTreeInfoService
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(GetPossibleResponsibleTreeActionHandler.class);
    /** корень */
    private static final DtObject ROOT = new SimpleDtObject();

    @Inject
    private MetainfoService metainfoService;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private DaoHelper daoHelper;

    @Override
    public GetPossibleResponsibleTreeResponse getResponsiblesInfo(GetPossibleResponsibleTreeAction action)
    {
        HashMap<DtObject, List<DtObject>> hierarchy = getData(action).getTreeHierarchy();
        // The requested parent's children in the cached hierarchy built by initHierarchy.
        List<DtObject> objects = hierarchy.get(action.getParent());

        // A non-blank search string replaces paging: the subtree under the parent is filtered by
        // lowercased title into a fresh map, and the response carries the found count instead of a
        // has-more flag.
        if(!StringUtilities.isEmptyTrim(action.getSearchString()))
        {
            HashMap<DtObject, List<DtObject>> searchResult = Maps.newHashMap();
            int foundNumber = TitleFilterUtils.filterTree(action.getSearchString().toLowerCase(), action.getParent(),
                    hierarchy, searchResult, 0, new Predicate<DtObject>()
                    {
                        @Override
                        public boolean apply(DtObject item)
                        {
                            return Constants.EMPTY_FQN.isSomeClass(item.getMetaClass());
                        }
                    });
            return new GetPossibleResponsibleTreeResponse(searchResult, foundNumber);
        }

        int totalSize = objects.size();
        // Paging window on the cached list. Example: 25 children, first=20, last=40 gives
        // subList(20, 25), which is 5 items, and 25 > 40 is false, so no further page is reported.
        objects = objects.subList(action.getFirst(), Math.min(action.getLast(), objects.size()));
        HashMap<DtObject, List<DtObject>> result = Maps.newHashMap();
        // Copied because subList is a view backed by the cached list.
        result.put(action.getParent(), Lists.newArrayList(objects));
        GetPossibleResponsibleTreeResponse response = new GetPossibleResponsibleTreeResponse(result,
                totalSize > action.getLast());
        if(action.getSelectedValue() != null)
        {
            // The chain runs from the top-most ancestor down to the selected node, and the search
            // always starts from ROOT, not from the requested parent. selectionChanged is true
            // when the node is not found or is disabled.
            List<DtObject> parentChain = getParentChain(action.getSelectedValue());
            response.setSelectionChanged(!findNode(ROOT, parentChain, 0, hierarchy));
        }
        return response;
    }

    @Override
    protected PossibleResponsibleCacheItem recalcHierarchy(GetPossibleResponsibleActionBase<?> action,
            LinkedHashMultimap<DtObject, DtObject> map, List<DtObject> listHieararchy,
            Map<String, DtObject> teamDtos, Collection<DtObject> objects)
    {
        // The base class fills the cache item first; the cast requires this service to be called
        // only with tree actions.
        PossibleResponsibleCacheItem cacheItem = super.recalcHierarchy(action, map, listHieararchy, teamDtos,
                objects);
        HashMap<DtObject, List<DtObject>> treeHierarchy = calculateTreeHieararchy(
                (GetPossibleResponsibleTreeAction)action, map, teamDtos);
        cacheItem.setTreeHierarchy(treeHierarchy);
        return cacheItem;
    }
    /**
     * Считает иерархию
     *
     * @param action
     *            событие пользователя
     * @param strategyTeamDtos
     *            dtoшки стратегий
     * @return иерархия
     */
    private HashMap<DtObject, List<DtObject>> calculateTreeHieararchy(GetPossibleResponsibleTreeAction action,
            LinkedHashMultimap<DtObject, DtObject> map, Map<String, DtObject> strategyTeamDtos)
    {
        // Times the four build stages; the timings are printed only when debug logging is on.
        StopWatch sw = new StopWatch("GetPossibleResponsibleTreeActionHandler.calculateHieararchy");

        sw.start("team dtos");
        // Team DTOs come from the map keys and employee DTOs from the map values; in both, teams
        // absent from strategyTeamDtos are dropped.
        HashMap<String, DtObject> teamDtos = getDtObjects(strategyTeamDtos, map.keySet());
        sw.stop();

        sw.start("employee dtos");
        HashMap<String, DtObject> employeeDtos = getDtObjects(strategyTeamDtos, map.values());
        sw.stop();

        sw.start("folder dtos");
        HashMap<String, DtObject> folders = getFolders(teamDtos, action);
        sw.stop();

        sw.start("init hierarhy");
        HashMap<DtObject, List<DtObject>> hierarchy = initHierarchy(action.getEmpty(), teamDtos, employeeDtos, folders);
        sw.stop();

        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }

        return hierarchy;
    }

    //Ищет узел по цепочке родителей, возвращает истину если найденный узел доступен.
    private boolean findNode(DtObject subtree, List<DtObject> parentChain, int currentNodeIndx,
            Map<DtObject, List<DtObject>> hierarchy)
    {
        List<DtObject> nodes = hierarchy.get(subtree);
        for (DtObject node : nodes)
        {
            if (ObjectUtils.equals(parentChain.get(currentNodeIndx).getUUID(), node.getUUID()))
            {
                if (currentNodeIndx < parentChain.size() - 1)
                {
                    if (findNode(node, parentChain, currentNodeIndx + 1, hierarchy))
                    {
                        return true;
                    }
                }
                else if (isEnabled(node))
                {
                    return true;
                }
            }
            //Раскрываем если это папка.
            else if (Constants.FolderCatalog.FQN.isSomeClass(node.getMetaClass()))
            {
                if (findNode(node, parentChain, currentNodeIndx, hierarchy))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Employees are leaves. ROOT and folders receive the teams and folders accepted by isChild,
     * and a team receives its "members" resolved through employees, skipping UUIDs not found
     * there. Each child is wrapped with this node as tree parent, or with a null parent under
     * ROOT.
     */
    private List<DtObject> getChilds(final DtObject dto, DtObject empty, Map<String, DtObject> teams,
            Map<String, DtObject> employees, Map<String, DtObject> folders)
    {
        if (Constants.Employee.FQN.isSomeClass(dto.getMetainfo()))
        {
            return Collections.emptyList();
        }
        List<DtObject> childs = Lists.newArrayList();
        Function<DtObject, TreeDtObject> transformToTree = new Function<DtObject, TreeDtObject>()
        {
            @Override
            public TreeDtObject apply(DtObject input)
            {
                if (ROOT.equals(dto))
                {
                    return new SimpleTreeDtObject(null, input);
                }
                else
                {
                    return new SimpleTreeDtObject(dto, input);
                }
            }
        };
        if (ROOT.equals(dto) || Constants.FolderCatalog.FQN.isSomeClass(dto.getMetaClass()))
        {
            childs.addAll(FunctionalIterables.make(teams.values()).filter(isChild(dto)).transform(transformToTree)
                    .toList());
            childs.addAll(FunctionalIterables.make(folders.values()).filter(isChild(dto)).transform(transformToTree)
                    .toList());
        }
        else if (Constants.Team.FQN.isSomeClass(dto.getMetaClass()))
        {
            Set<String> uuids = dto.getProperty("members", Collections.emptySet());
            for (String uuid : uuids)
            {
                DtObject employee = employees.get(uuid);
                if (employee != null)
                {
                    childs.add(new SimpleTreeDtObject(dto, employee));
                }
            }
        }
        // Sorting happens before the empty item is inserted, so the empty item stays first.
        Collections.sort(childs, new TreeResponsibleItemComparator());
        // The empty item appears only at the top level, and only when there is at least one real
        // child.
        if (ROOT.equals(dto) && empty != null && !CollectionUtils.isEmpty(childs))
        {
            childs.add(0, empty);
        }
        return childs;
    }

    private HashMap<String, DtObject> getDtObjects(Map<String, DtObject> strategyTeamDtos,
            Collection<DtObject> objs)
    {
        // Nulls are removed and duplicates collapsed; objects sharing a UUID overwrite each other,
        // so the last one wins.
        objs = CollectionUtils.select(objs, Predicates.<DtObject>notNull());
        HashMap<String, DtObject> res = Maps.newHashMap();
        for (DtObject obj : Sets.newHashSet(objs))
        {
            // Teams unknown to the strategy are skipped, which guarantees that process finds a
            // strategy DTO for each team it receives.
            if (Constants.Team.FQN.isSomeClass(obj.getMetaClass())
                    && !strategyTeamDtos.containsKey(obj.getUUID()))
            {
                continue;
            }
            process(obj, strategyTeamDtos);
            res.put(obj.getUUID(), obj);
        }
        return res;
    }

    /** Возвращает папки для команд */
    private HashMap<String, DtObject> getFolders(HashMap<String, DtObject> teams,
            GetPossibleResponsibleTreeAction action)
    {
        // Folders are loaded only when the action asks for them and teams exist. loadFolders runs
        // on the team objects before handlerUtils.getFolders reads them. In every other case an
        // empty map is returned, never null.
        if (action.isWithFolders() && !teams.isEmpty())
        {
            daoHelper.loadFolders(teams.values(), metainfoService.getMetaClass(Constants.Team.FQN));
            return handlerUtils.getFolders(teams, "team");
        }
        else
        {
            return Maps.newHashMap();
        }
    }

    /**
     * Follows TreeDtObject parents upward until it reaches a non-tree object or a null parent,
     * then reverses the list. Example: employee E wrapped with parent team T, where T has a null
     * parent, gives [E, T], which reverses to [T, E].
     */
    private List<DtObject> getParentChain(DtObject dto)
    {
        List<DtObject> result = Lists.newArrayList(dto);
        while (dto instanceof TreeDtObject)
        {
            dto = ((TreeDtObject) dto).getParent();
            if (dto == null)
            {
                break;
            }
            result.add(dto);
        }
        return Lists.reverse(result);
    }

    /**
     * Breadth-first build keyed by each expanded node. The queued set, compared by equals, ensures
     * each node is expanded at most once even if it appears under several parents.
     */
    private HashMap<DtObject, List<DtObject>> initHierarchy(DtObject empty, Map<String, DtObject> teams,
            Map<String, DtObject> employees, Map<String, DtObject> folders)
    {
        HashMap<DtObject, List<DtObject>> hierarchy = Maps.newHashMap();
        HashSet<DtObject> queued = Sets.newHashSet();

        Queue<DtObject> queue = Lists.newLinkedList();
        queue.add(ROOT);
        queued.add(ROOT);
        while (!queue.isEmpty())
        {
            DtObject parent = queue.poll();
            List<DtObject> childs = getChilds(parent, empty, teams, employees, folders);
            hierarchy.put(parent, childs);
            List<DtObject> toQueue = Lists.newArrayList(childs);
            toQueue.removeAll(queued);
            queue.addAll(toQueue);
            queued.addAll(toQueue);
        }
        return hierarchy;
    }

    /**
     * Tests membership by type. An employee belongs to a parent when its "teams" property holds
     * the parent's UUID. A team belongs to ROOT only if it has no folders, and otherwise to each
     * folder listed in its "folders" property. A folder belongs to a parent when its "parent"
     * property equals the parent's UUID. Any other type is rejected.
     */
    private Predicate<DtObject> isChild(final DtObject parent)
    {
        return new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject obj)
            {
                if (Constants.Employee.FQN.isSomeClass(obj.getMetainfo()))
                {
                    return ((Collection<?>) obj.getProperty("teams")).contains(parent.getUUID());
                }
                else if (Constants.Team.FQN.isSomeClass(obj.getMetainfo()))
                {
                    Collection<DtObject> folders = obj.getProperty("folders", Collections.<DtObject>emptyList());
                    return ROOT.equals(parent) ? folders.isEmpty() : folders.contains(parent);
                }
                else if (Constants.FolderCatalog.FQN.isSomeClass(obj.getMetainfo()))
                {
                    String objParent = obj.getProperty("parent");
                    return ObjectUtils.equals(parent.getUUID(), objParent);
                }
                else
                {
                    return false;
                }
            }
        };
    }

    private boolean isEnabled(DtObject dto)
    {
        // Only an explicit Boolean.TRUE disables a node; a null or false value counts as enabled.
        return !Boolean.TRUE.equals(dto.getProperty("__option__disabled__"));
    }

    private void process(DtObject dto, Map<String, DtObject> strategyTeamDtos)
    {
        // Copies the disabled flag from the strategy DTO onto team objects only; other types are
        // left unchanged.
        if (Constants.Team.FQN.isSomeClass(dto.getMetaClass()))
        {
            dto.setProperty("__option__disabled__", strategyTeamDtos.get(dto.getUUID())
                    .get("__option__disabled__"));
        }
    }
}
