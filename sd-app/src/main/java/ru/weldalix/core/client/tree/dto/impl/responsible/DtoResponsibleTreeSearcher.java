/*
 * Runs a server-side search over the responsible tree and keeps the found hierarchy for each
 * parent, which AsyncTreeResponsibleDataSource serves while the search is active. runSearch builds
 * its request through the data source given to setDataSource, so that link must be set first; the
 * data source constructor does this. A blank query clears the results and fires ready without a
 * request. A non-blank query clears the data source's loaded pages before dispatching, and the
 * reply replaces the found map and count.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Поисковик для {@link AsyncTreeResponsibleDataSource}
 */
public class DtoResponsibleTreeSearcher extends TreeSearcherBase<DtObject>
{
    private String searchString;
    private AsyncTreeResponsibleDataSource dataSource;
    private int foundNumber = 0;
    /**
     * Found children keyed by parent. It is replaced as a whole by each accepted reply and emptied
     * by a blank query.
     */
    private Map<DtObject, List<DtObject>> foundObjects = Maps.newHashMap();

    @Inject
    private DispatchAsync dispatch;

    /** {@inheritDoc} */
    @Override
    public void customize(DtoCriteria criteria, DtObject parent)
    {
        // NOOP
    }

    /** {@inheritDoc} */
    @Override
    public int getFoundNumber()
    {
        return foundNumber;
    }

    /** {@inheritDoc} */
    @Override
    public List<DtObject> getSearchedChilds(DtObject parent)
    {
        return foundObjects.get(parent);
    }

    /** {@inheritDoc} */
    @Override
    public String getSearchString()
    {
        return searchString;
    }

    @Override
    public boolean hasSearchedChilds(DtObject parent)
    {
        List<DtObject> childs = foundObjects.get(parent);
        return childs != null && !childs.isEmpty();
    }

    @Override
    public boolean isParentAllowed(DtObject parent)
    {
        // A parent counts as allowed only when the last search found at least one child under it.
        return hasSearchedChilds(parent);
    }

    /** {@inheritDoc} */
    @Override
    public boolean needCleanSearcher()
    {
        return true;
    }

    @Override
    public void reset()
    {
        // NOOP
    }

    @Override
    public void runSearch(final String searchString)
    {

        // A blank or whitespace-only query ends the search. State is reset and listeners are
        // notified without a server round trip.
        if (StringUtilities.isEmptyTrim(searchString))
        {
            this.searchString = "";
            foundNumber = 0;
            this.foundObjects.clear();
            fireReady();
            return;
        }
        else
        {
            this.searchString = searchString;
        }
        GetPossibleResponsibleTreeAction action = dataSource.getAction();
        action.setSearchString(searchString);
        // Cached pages are dropped before dispatch so that parents loaded before the query are
        // fetched again later instead of reused.
        dataSource.clearLoadedHierarchy();
        dispatch.execute(action, new BasicCallback<GetPossibleResponsibleTreeResponse>()
        {

            @Override
            public void handleSuccess(GetPossibleResponsibleTreeResponse response)
            {
                // A reply to a query that has since been replaced is dropped.
                if (!searchString.equals(DtoResponsibleTreeSearcher.this.searchString))
                {
                    return;
                }
                // The reply's map replaces earlier results wholesale rather than merging with
                // them.
                foundObjects = response.getHierarchy();
                foundNumber = response.getFoundNumber();
                fireReady();
            }
        });
    }

    boolean isSearch()
    {
        // True while a non-blank query is stored; the data source checks this before using search
        // results.
        return !StringUtilities.isEmptyTrim(searchString);
    }

    void setDataSource(AsyncTreeResponsibleDataSource dataSource)
    {
        this.dataSource = dataSource;
    }
}
