/*
 * Resolves possible values from a script result given as UUIDs or identifiable objects. The UUIDs
 * are deduplicated, then loaded as simple DtObjects from the DAO of the context's metaclass in
 * batches of up to 1000, each restricted by the criteria the context builder prepared. The
 * combined list is sorted by title when the metaclass has a title attribute and wrapped in
 * ListItemDataSimple, with no permission data attached. Loading is timed and logged at debug
 * level.
 */
package ru.weldalix.core.server.util.bo.script.resolvers;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.possblevalues.PossibleValuesContext;
import ru.weldalix.core.server.possblevalues.PossibleValuesCriteriaBuilder;
import ru.weldalix.core.server.util.bo.script.ListItemData;
import ru.weldalix.core.server.util.bo.script.ListItemDataSimple;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class ScriptObjectListResolverUuids implements ScriptObjectListResolver
{
    private final Logger LOG = LoggerFactory.getLogger(ScriptObjectListResolverUuids.class);
    /**
     * At most this many UUIDs per query, also used as each query's max results.
     */
    private static final int numberSelection = 1000;

    @Inject
    private PossibleValuesCriteriaBuilder possibleValuesCriteriaBuilder;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private DaoFactory daoFactory;

    @Override
    public ListItemData<?> getScriptFiltedDtObjectList(GetPossibleValuesForAttributeAction action,
            PossibleValuesContext pvContext, Attribute attribute, List<?> rawObjects)
    {
        StopWatch sw = new StopWatch("ScriptObjectListResolverFilters");
        sw.start("load");
        DtoCriteria criteria = new DtoCriteria(pvContext.getFqn());

        possibleValuesCriteriaBuilder.process(criteria, pvContext);

        List<DtObject> filteredUuidsToTitle = Lists.newArrayList();

        List<String> rawObjectUuuids = extractUuids(rawObjects);
        //Получаем список значений, составляя запросы в БД пачками по 1000
        int sizeObjects = rawObjectUuuids.size();
        int from = 0;
        // Batches are half-open ranges: 2500 UUIDs give [0,1000), [1000,2000), [2000,2500), ending
        // at from = 3000; no UUIDs means no query and an empty list.
        int to = Math.min(sizeObjects, numberSelection);

        while(from < sizeObjects)
        {
            DtoCriteria selectedCriteria = addSelectedUuid(criteria, rawObjectUuuids, from, to);
            List<DtObject> selected = daoFactory.get(pvContext.getFqn()).listSimpleObject(selectedCriteria);
            filteredUuidsToTitle.addAll(selected);
            from += numberSelection;
            to = Math.min(sizeObjects, from + numberSelection);
        }

        //сортируем по названию, если у метакласса есть атрибут title
        if(metainfoService.getMetaClass(pvContext.getFqn()).hasAttribute("title"))
        {
            Collections.sort(filteredUuidsToTitle, ITitled.COMPARATOR);
        }

        sw.stop();
        if(LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }

        return new ListItemDataSimple(filteredUuidsToTitle);
    }

    private DtoCriteria addSelectedUuid(DtoCriteria criteria, List<String> rawObjects, int from, int to)
    {
        // subList is a view of the UUID list covering this batch.
        List<String> selection = rawObjects.subList(from, to);
        // Each batch gets a new criteria from the shared base one, with its UUIDs, caching off and
        // paging reset to the first 1000 rows.
        return new DtoCriteria(criteria).setUuids(selection).setCacheable(false).setFirstResult(0).setMaxResults(
                numberSelection);
    }

    private List<String> extractUuids(Collection<?> rawObjects)
    {
        // The hash set removes duplicate UUIDs and does not keep input order.
        Set<String> uuids = Sets.newHashSetWithExpectedSize(rawObjects.size());
        for(Object raw : rawObjects)
        {
            if(raw instanceof Collection)
            {
                // A nested collection's UUIDs become the whole result, so elements before and
                // after it are left out; e.g. [[a, b]] gives [a, b].
                return extractUuids((Collection<?>)raw);
            }
            // Elements that are neither identifiable nor collections are cast to String, so other
            // types throw ClassCastException; empty UUIDs are skipped.
            String uuid = raw instanceof IUUIDIdentifiable ? ((IUUIDIdentifiable)raw).getUUID() : (String)raw;
            if(!StringUtilities.isEmpty(uuid))
            {
                uuids.add(uuid);
            }
        }
        return Lists.newArrayList(uuids);
    }
}
