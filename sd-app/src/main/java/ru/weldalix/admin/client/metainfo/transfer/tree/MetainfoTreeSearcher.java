/*
 * Filters the metadata tree by a search string whose matches are computed on the server. runSearch
 * lower-cases and stores the string, clears earlier results and, for a non-empty string, sends one
 * request for the hidden root. The callback stores the parent-to-children map from the response
 * and calls fireReady. getSearchedChilds, hasSearchedChilds and isParentAllowed all read that one
 * map, and responses for a string that is no longer current are dropped.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.metainfo.transfer.Constants;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultResponse;

/**
 * Речь идет о вспомогательном компоненте, который позволяет фильровать дерево метаинформации
 */
public class MetainfoTreeSearcher extends TreeSearcherBase<DtObject>
{
    @Inject
    private MetainfoExportServiceAsyncImpl metainfoExportService;

    @Inject
    private BrowserTabIdetifier browserTabIdetifier;

    private String searchString;
    /**
     * Maps each parent to its children that belong in the filtered tree; filled only from a search
     * response.
     */
    private HashMap<DtObject, ArrayList<DtObject>> filteredObjects = Maps.newHashMap();
    /**
     * Match count from the last accepted response; it is stored even when the matches themselves
     * are not kept.
     */
    private int foundNumber;

    @Override
    public void customize(DtoCriteria criteria, DtObject parent)
    {
        //we don't use this trick
    }

    public HashMap<DtObject, ArrayList<DtObject>> getFiltredObject()
    {
        return filteredObjects;
    }
    /**
     * @see ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase#getFoundNumber()
     */
    @Override
    public int getFoundNumber()
    {
        return foundNumber;
    }
    /**
     * @see ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase#getSearchedChilds(ru.weldalix.core.shared.dto.DtObject)
     */
    @Override
    public List<DtObject> getSearchedChilds(DtObject parent)
    {
        // Returns null for a parent without an entry, as Map.get does.
        return filteredObjects.get(parent);
    }

    /**
     * @see ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase#getSearchString()
     */
    @Override
    public String getSearchString()
    {
        return searchString;
    }

    /**
     * @see ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase#hasSearchedChilds(ru.weldalix.core.shared.dto.DtObject)
     */
    @Override
    public boolean hasSearchedChilds(DtObject parent)
    {
        if (!ObjectUtils.isEmpty(filteredObjects.get(parent)))
        {
            return filteredObjects.get(parent).size() > 0;
        }
        else
        {
            return false;
        }
    }

    /**
     * @see ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase#isParentAllowed(ru.weldalix.core.shared.dto.DtObject)
     */
    @Override
    public boolean isParentAllowed(DtObject parent)
    {
        // A parent with an entry is allowed even if its child list is empty.
        return filteredObjects.containsKey(parent);
    }

    /**
     * нам не нужно чистить только результаты поиска, поэтому пустой метод переопределить
     */
    @Override
    public boolean needCleanSearcher()
    {
        return false;
    }

    /**
     * Очищаем
     */
    @Override
    public void reset()
    {
        filteredObjects.clear();
        searchString = "";
        foundNumber=0;
    }

    /**
     * @see ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase#runSearch(java.lang.String)
     */
    @Override
    public void runSearch(String searchString)
    {
        // The field gets the lower-cased string while the emptiness check below uses the argument;
        // a null argument throws here.
        this.searchString = searchString.toLowerCase();
        filteredObjects.clear();
        if (!searchString.isEmpty())
        {
            runSearchForFolder(Constants.HIDDEN_ROOT);
        }
        else
        {
            // For an empty string the results stay cleared and listeners are told at once;
            // foundNumber keeps its previous value.
            fireReady();
        }
    }

    private void runSearchForFolder(DtObject parent)
    {
        String uniqueId = browserTabIdetifier.getTabId() + "$" + "metainfoTree";
        // Captures the string current at send time; the callback compares it with the field to
        // spot a newer search or a reset.
        final String requestedString = searchString;
        metainfoExportService.getSearchResult(new GetSearchResultAction(searchString, parent, uniqueId),
                new BasicCallback<GetSearchResultResponse>()
        {
            @Override
            protected void handleSuccess(GetSearchResultResponse response)
            {
                // ответ на устаревший запрос не учитываем
                if (!requestedString.equals(searchString))
                {
                    // Example: a search for ab is sent, then abc; if the ab response arrives
                    // second, its string differs from the field and it is ignored without firing
                    // ready.
                    return;
                }
                foundNumber = response.getFoundNumber();
                // слишком много совпадений не показываем
                if (foundNumber<=100){
                    // Example: 101 matches store foundNumber 101 but leave the map empty from the
                    // clear in runSearch, so getSearchedChilds finds nothing while fireReady still
                    // runs.
                    filteredObjects.putAll(response.getResult());
                }
                MetainfoTreeSearcher.this.fireReady();
            }
        });
    }
}
