package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcherBase;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsSearchAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsSearchResponse;

/**
 * Поиск для дерева услуг и договоров
 */
public class AgreementServiceTreeSearcher extends TreeSearcherBase<IAgreementService>
{
    /**
     * Set by the data source constructor; not read in this class.
     */
    AgreementServiceTreeDataSource dataSource;
    private AgreementServiceContext context;
    private String searchString;
    /**
     * Maps a parent to its matching children; it is replaced wholesale by each search response.
     */
    private Map<IAgreementService, List<IAgreementService>> filteredObjects = Maps.newHashMap();
    private int foundNumber = 0;
    private int searchRequestId = 0;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private BrowserTabIdetifier tabIdetifier;

    /**
     * {@inheritDoc}
     */
    @Override
    public void customize(DtoCriteria criteria, IAgreementService parent)
    {
        // pass
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getFoundNumber()
    {
        return foundNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IAgreementService> getSearchedChilds(IAgreementService parent)
    {
        return filteredObjects.get(parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSearchString()
    {
        return searchString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSearchedChilds(IAgreementService parent)
    {
        return filteredObjects.containsKey(parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isParentAllowed(IAgreementService parent)
    {
        // Only parents present in the last search result may be expanded while searching.
        return filteredObjects.containsKey(parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needCleanSearcher()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
        // pass
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runSearch(String searchString)
    {
        this.searchString = searchString;
        final int requestId = ++searchRequestId;
        // A blank or whitespace-only string clears results locally and sends no request.
        if (searchString == null || StringUtilities.isEmptyTrim(searchString))
        {
            foundNumber = 0;
            filteredObjects.clear();
            fireReady();
        }
        else
        {
            dispatch.execute(createSearchAction(), new BasicCallback<GetPossibleAgreementsChildsSearchResponse>()
            {

                @Override
                public void handleSuccess(GetPossibleAgreementsChildsSearchResponse response)
                {
                    // Only the response to the most recent search is applied.
                    if (requestId != searchRequestId)
                    {
                        return;
                    }
                    filteredObjects = response.getFoundHierarhy();
                    foundNumber = response.getFoundCount();

                    fireReady();
                }
            });

        }
    }

    /**
     * Установить контекст дерева
     * @param context
     */
    public void setContext(AgreementServiceContext context)
    {
        this.context = context;
    }

    /**
     * Создать экшн для запускаемого поиска
     * @return
     */
    protected GetPossibleAgreementsChildsSearchAction createSearchAction()
    {
        IProperties filtrationProperties = context.getFiltrationProperties();
        return new GetPossibleAgreementsChildsSearchAction(context.getClientUuid(), filtrationProperties,
            context.getPossibleCases(), searchString, getTabId());
    }

    /**
     * Matches the blank check in runSearch: any non-blank search string counts as an active
     * search, even before its response arrives.
     */
    boolean isSearchInProgress()
    {
        return searchString != null && !StringUtilities.isEmptyTrim(searchString);
    }

    void setDataSource(AgreementServiceTreeDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    private String getTabId()
    {
        return tabIdetifier.getTabId();
    }
}
