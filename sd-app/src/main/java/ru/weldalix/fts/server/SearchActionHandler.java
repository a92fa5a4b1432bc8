/*
 * Answers search requests with a map from metaclass to found UUIDs and a flag that tells whether
 * hits went over DEFAULT_MAX_RESULTS. If list-rights filtering is on and an employee is current,
 * it searches without a limit, removes objects that employee may not list, and then trims the map
 * to the limit. Otherwise it asks the search service for one hit more than the limit, which
 * reveals overflow without counting all hits. Both paths group hits with buildSearchResult.
 */
package ru.weldalix.fts.server;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.ListRightsFilter;
import ru.weldalix.fts.server.lucene.SingleSearchResult;
import ru.weldalix.fts.shared.SearchAction;
import ru.weldalix.fts.shared.SearchActionResponse;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Обработчик поиска
 * - если включена фильтрация по списочным правам, то делается дополнительная фильтрация результатов поиска
 * - из итогов вырезаются лишние объекты сверх ограничения
 */
@Component
public class SearchActionHandler
    extends TransactionalReadActionHandler<SearchAction, SearchActionResponse>
{
    private static final Logger LOG = LoggerFactory.getLogger(SearchActionHandler.class);

    @Inject
    private SearchService searchService;

    @Inject
    private ListRightsFilter listRightsFilter;

    @Inject
    private SpringContext springContext;

    @Override
    public SearchActionResponse executeInTransaction(SearchAction action, ExecutionContext context)
        throws DispatchException
    {
        // The rights path needs both the filter enabled and a current employee; a call with no
        // employee takes the unfiltered path.
        if (listRightsFilter.isEnabled() &&
            springContext.getCurrentEmployee() != null)
        {
            return new SearchActionResponse(executeSearchWithRightsCheck(action));
        }

        return new SearchActionResponse(executeSearchWithoutRightsCheck(action));
    }

    /**
     * Получить итоговый результат поиск с учетом фильтрации
     * и применить ограничение {@code SearchService.DEFAULT_MAX_RESULTS} на итоговое количество
     */
    private HashMap<ClassFqn, List<String>> applyPagingAfterRightsCheck(HashMap<ClassFqn, List<String>> filteredResult)
    {
        // Walks classes in HashMap order, adding whole lists until the next one would pass the
        // limit. It then copies only the remaining slots and stops, so later classes are dropped.
        // With a limit of 100 and lists of 60 and 50, it keeps all 60 and then the first 40.
        HashMap<ClassFqn, List<String>> limitedResult = Maps.newHashMap();
        // This local flag only stops the loop; the caller computes the returned flag separately.
        Boolean isManyObject = false;

        int totalCount = 0;
        for(Map.Entry<ClassFqn, List<String>> entry : filteredResult.entrySet())
        {
            int nextCount = entry.getValue().size();
            List<String> limitedUuids;
            if(totalCount + nextCount > SearchService.DEFAULT_MAX_RESULTS)
            {
                limitedUuids = Lists.newArrayList();
                limitedUuids.addAll(entry.getValue().subList(0, SearchService.DEFAULT_MAX_RESULTS-totalCount));
                isManyObject = true;
            }
            else
            {
                limitedUuids = entry.getValue();
                // The total grows only on full adds. If it already equals the limit, the next
                // class goes in with an empty list before the loop stops.
                totalCount += nextCount;
            }
            limitedResult.put(entry.getKey(), limitedUuids);
            if (isManyObject)
                break;
        }
        return limitedResult;
    }

    /**
     * Сгруппировать результаты поиска по метаклассам
     */
    private HashMap<ClassFqn, List<String>> buildSearchResult(List<SingleSearchResult> objects)
    {
        // UUIDs keep hit order within each class, but the order of classes in the HashMap does not
        // follow the hits.
        HashMap<ClassFqn, List<String>> result = Maps.newHashMap();
        for(SingleSearchResult obj : objects)
        {
            List<String> uuids = result.get(obj.getMetaclass());
            if(null == uuids)
            {
                uuids = Lists.newArrayList();
                result.put(obj.getMetaclass(), uuids);
            }
            uuids.add(obj.getUuid());
        }
        return result;
    }

    /**
     * Выполнить полнотекстовый поиск по фильтру или по строке
     */
    private List<SingleSearchResult> doFTS(SearchAction action, int maxResults)
    {
        // A search filter takes precedence over the search string when both are set.
        if(action.getSearchFilter() != null)
        {
            return searchService.search(action.getSearchFilter(), maxResults);
        }
        else
        {
            return searchService.search(action.getSearchString(), maxResults);
        }
    }

    /**
     * Выполнить поиск без проверки по списочным правам
     */
    private SearchResult executeSearchWithoutRightsCheck(SearchAction action)
    {
        // Asks for limit plus one hit. If exactly 101 come back, more exist: the flag is set and
        // the hit at index 100 is removed, leaving at most 100.
        List<SingleSearchResult> objects = doFTS(action, SearchService.DEFAULT_MAX_RESULTS +1);
        Boolean isManyObject = false;
        if(objects.size() == SearchService.DEFAULT_MAX_RESULTS+1)
        {
            isManyObject = true;
            objects.remove(SearchService.DEFAULT_MAX_RESULTS);
        }

        HashMap<ClassFqn, List<String>> result = buildSearchResult(objects);
        if(LOG.isDebugEnabled())
        {
            LOG.debug(result.toString());
        }
        return new SearchResult(result, isManyObject);
    }

    /**
     * Выполнить поиск с проверкой по списочным правам
     */
    private SearchResult executeSearchWithRightsCheck(SearchAction action)
    {
        //права проверяются после поиска, поэтому ищем без ограничения количества
        List<SingleSearchResult> objects = doFTS(action, SearchService.NO_MAX_RESULTS );
        // Hits are grouped first because permitted objects are fetched per class.
        HashMap<ClassFqn, List<String>> filteredResult = buildSearchResult(objects);
        filterSearchResults(filteredResult);
        // The flag uses the count after filtering but before trimming, so it reports hits beyond
        // the limit that the user may see.
        boolean isManyObject = getTotalObjectCount(filteredResult) >
            SearchService.DEFAULT_MAX_RESULTS;
        HashMap<ClassFqn, List<String>> limitedResult =
            applyPagingAfterRightsCheck(filteredResult);
        if(LOG.isDebugEnabled())
        {
            LOG.debug(limitedResult.toString());
        }

        return new SearchResult(limitedResult, isManyObject);
    }

    /**
     * Применить фильтрацию результатов за счет удаления лишних
     */
    private void filterSearchResults(HashMap<ClassFqn, List<String>> filteredResult)
    {
        // An explicit iterator lets whole classes be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<ClassFqn, List<String>>> iterator = filteredResult.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry<ClassFqn, List<String>> entry = iterator.next();
            Collection<String> permittedObjects = listRightsFilter.getPermittedObjects(entry.getKey());
            // ALL and NONE are compared by identity, as marker collections returned by the rights
            // filter.
            if(permittedObjects == ListRightsFilter.ALL)
            {
                // все пропускаем
                continue;
            }
            if(permittedObjects == ListRightsFilter.NONE)
            {
                // ничего не разрешено - убираем весь класс
                iterator.remove();
                continue;
            }
            // оставляем только разрешенные объекты
            entry.getValue().retainAll(permittedObjects);
            // After retainAll, a class left with no permitted objects is removed, so empty lists
            // never reach paging.
            if(entry.getValue().isEmpty())
            {
                // убираем пустых
                iterator.remove();
            }
        }
    }

    /**
     * Получить количество результатов с учетом всех классов
     */
    private int getTotalObjectCount(HashMap<ClassFqn, List<String>> data)
    {
        // Sums list sizes over all classes; an empty map gives 0.
        int result = 0;
        for(List<String> values : data.values())
            result += values.size();

        return result;
    }
}
