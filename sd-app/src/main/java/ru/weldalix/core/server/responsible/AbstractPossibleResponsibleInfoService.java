/*
 * Computes the possible-responsible data for an action once and keeps it in the
 * possibleResponsiblesCache under the action UUID, so later requests for that action read the
 * cached item. getData checks the cache, then takes the lock for that UUID from
 * PossibleResponsibleLockService and checks again before computing, so concurrent callers compute
 * it only once. release removes the entry under the same lock. recalcHierarchy has the employee
 * strategy fill the hierarchy list and team map, then asks CanTakesService for take permissions;
 * subclasses override it to keep the parts they need.
 */
package ru.weldalix.core.server.responsible;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;

import ru.weldalix.core.server.bo.bop.responsible.EmployeeResponsibleStrategy;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleActionBase;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Абстрактный класс, реализующий вычисление возможных исполнителей на основе запрошенных действий
 */
public abstract class AbstractPossibleResponsibleInfoService
{
    @Inject
    private EmployeeResponsibleStrategy<HasResponsible> employeeResponsibleStrategy;
    /**
     * Keyed by the action UUID string; values are PossibleResponsibleCacheItem and are cast back
     * in getDataFromCache.
     */
    @Inject
    @Named("possibleResponsiblesCache")
    protected CacheImpl<Object, Object> cache;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private PossibleResponsibleLockService locks;
    @Inject
    private CanTakesService canTakesService;

    /**
     * Возвращает данные для построения дерева возможных исполнителей из кеша по ключу actionUuid.
     *
     * Если данных в кеше нет, то вызывает вычисление данных PossibleResponsibleCacheItem. А также кладет их в кеш.
     */
    public PossibleResponsibleCacheItem getData(GetPossibleResponsibleActionBase<?> action)
    {
        // The first read takes no lock, so cache hits never wait on another action's computation.
        PossibleResponsibleCacheItem cacheItem = getDataFromCache(action.getActionUuid());
        if (cacheItem == null)
        {
            Lock lock = locks.getLock(action.getActionUuid());
            lock.lock();
            try
            {
                // Read again under the lock: another thread may have stored the item between the
                // first miss and taking the lock, and skipping this check would compute the
                // hierarchy twice.
                cacheItem = getDataFromCache(action.getActionUuid());
                if (cacheItem == null)
                {
                    // Fresh empty containers for each computation; the strategy fills them in
                    // place, and the possibly overridden recalcHierarchy decides which ones the
                    // cached item keeps.
                    LinkedHashMultimap<DtObject, DtObject> map = LinkedHashMultimap.<DtObject, DtObject> create();
                    List<DtObject> listHieararchy = Lists.<DtObject> newArrayList();
                    HashMap<String, DtObject> teamDtos = Maps.<String, DtObject> newHashMap();
                    cacheItem = recalcHierarchy(action, map, listHieararchy, teamDtos, action.getObjects());
                    cache.put(action.getActionUuid(), cacheItem);
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return cacheItem;
    }

    /**
     * Очищает данные из кеша по ключу actionUuid
     */
    public void release(String actionUuid)
    {
        Lock lock = locks.getLock(actionUuid);
        lock.lock();
        try
        {
            cache.remove(actionUuid);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * A null fqn counts as not filtered; otherwise the answer comes from the class's "responsible"
     * attribute.
     */
    protected boolean isFiltered(ClassFqn fqn)
    {
        if (fqn == null)
            return false;
        return metainfoService.getMetaClass(fqn).getAttribute("responsible").isFilteredByScript();
    }

    protected PossibleResponsibleCacheItem recalcHierarchy(GetPossibleResponsibleActionBase<?> action,
            LinkedHashMultimap<DtObject, DtObject> map, List<DtObject> listHierarchy, Map<String, DtObject> teamDtos,
            Collection<DtObject> objects)
    {
        // Fills map, listHierarchy and teamDtos in place, and calculateCanTakes then reads
        // listHierarchy and teamDtos, so this call must come first.
        employeeResponsibleStrategy.getEmployeesInTeamsWithCheckAccess(action.getUuids(), action.getFqn(),
                action.getResponsibleType(), map, listHierarchy, teamDtos, objects);
        PossibleResponsibleCacheItem cacheItem = new PossibleResponsibleCacheItem();
        HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> canTakes = canTakesService
                .calculateCanTakes(action, listHierarchy, teamDtos);
        cacheItem.setCanTakes(canTakes);
        return cacheItem;
    }

    private PossibleResponsibleCacheItem getDataFromCache(String actionUuid)
    {
        return (PossibleResponsibleCacheItem)cache.get(actionUuid);
    }
}
