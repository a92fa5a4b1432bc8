/*
 * Supplies rows of agreements or services to a GWT display, showing a fixed options list first and
 * then items fetched through the dispatcher, either page by page or in one search request.
 * onRangeChanged picks the path: if the context has nothing to select, it shows an empty display;
 * if the search string is not blank, it runs a search; otherwise it loads the next page. Fetched
 * rows build up in items until clear empties them. The flag moreToLoad stops further requests once
 * everything is cached, and the counter generation lets callbacks drop responses that arrive after
 * a clear. Subclasses change only the request type, through createAction and createSearchAction.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.common.IHasOptionsDataSource;
import ru.weldalix.core.client.common.IHasSearchDataProvider;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;
import ru.weldalix.core.shared.dispatch.UnbindAgreementsAction;

/**
 * Установка источника данных для связанных договоров\соглашений или услуги.
 */
public class AgreementServiceListDataProvider extends AbstractAsyncDataProvider<IAgreementService> implements
        IHasSearchDataProvider<IAgreementService>, IHasOptionsDataSource<IAgreementService>, HasUnbind
{
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private BrowserTabIdetifier tabIdetifier;
    /**
     * Options are drawn ahead of fetched items, so every item row is shifted down by
     * options.size().
     */
    private List<IAgreementService> options = Lists.newArrayList();
    /**
     * Holds rows gathered across paged responses. Its size is the start of the next request, and
     * only clear empties it.
     */
    private List<IAgreementService> items = Lists.newArrayList();
    private String searchString;

    protected AgreementServiceContext context;
    /**
     * Once this is false, no request is sent and the cached items are drawn again, until clear
     * sets it back to true.
     */
    private boolean moreToLoad = true;
    /**
     * Total size reported by the last search response, used as the row count while searching.
     */
    private int searchResultCount = 0;
    /**
     * Each callback remembers the value this had when its request was sent, and clear increments
     * it. A response that comes back after a clear is therefore ignored instead of being added to
     * the new items.
     */
    private int generation = 0;

    @Inject
    public AgreementServiceListDataProvider(@Assisted AgreementServiceContext context)
    {
        this.context = context;
    }

    @Override
    public List<IAgreementService> getOptions()
    {
        return options;
    }

    @Override
    public int getSearchResultCount()
    {
        return searchResultCount;
    }

    @Override
    public String getSearchString()
    {
        return searchString;
    }

    @Override
    public void setOptions(List<IAgreementService> options)
    {
        // Does not reset items or redraw anything; the new options are used at the next
        // setRowData.
        this.options = options;
    }

    @Override
    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
        // Clearing makes the next range change fetch again for the new string. The method does not
        // redraw by itself.
        clear();
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        // The unbind request carries only the browser tab id, and its result reaches the caller's
        // callback through the decorator.
        UnbindAgreementsAction action = new UnbindAgreementsAction(getTabId());
        dispatch.execute(action, new SimpleResultCallbackDecorator<Void>(callback));
    }

    protected GetPossibleAgreementsAction<GetPossibleAgreementsListResponse> createAction(int start,
            int end,
            IProperties filtrationProperties)
    {
        // haveToReload() also resets the context flag, so only the first request after the flag
        // was set asks for a reload.
        return new GetPossibleAgreementsListAction(context.getClientUuid(), filtrationProperties,
                context.getPossibleCases(), start, end, getTabId(), haveToReload());
    }

    protected GetPossibleAgreementsAction<GetPossibleAgreementsListResponse> createSearchAction()
    {
        IProperties filtrationProperties = context.getFiltrationProperties();
        // The search request has no start, end or reload flag. The whole result comes in one
        // response, which is why search sets moreToLoad to false.
        return new GetPossibleAgreementsListAction(context.getClientUuid(), filtrationProperties,
                context.getPossibleCases(), searchString, getTabId());
    }

    protected int getEnd(Range range)
    {
        // Example: with a visible range starting at 0 of length 20 and 3 options, end is 20 - 3 =
        // 17, because the options fill the first 3 rows.
        return range.getStart() + range.getLength() - options.size();
    }

    protected int getStart()
    {
        // Paging continues from the number of items already fetched, whatever the start of the
        // visible range is.
        return items.size();
    }

    protected String getTabId()
    {
        return tabIdetifier.getTabId();
    }

    /**
     * Перезагрузка таблицы - сбрасываются данные
     *
     * @return
     *            - true, если нужно перезагрузить таблицу
     */
    protected boolean haveToReload()
    {
        // Reading the flag also clears it, so it is a one-shot signal.
        if (context.haveToReload())
        {
            context.setHaveToReload(false);
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void onRangeChanged(final HasData<IAgreementService> display)
    {
        // No request is sent; the display is set to zero rows and readiness is still signalled.
        if (context.noElementsToSelect())
        {
            display.setRowCount(0, true);
            display.setRowData(0, Lists.<IAgreementService>newArrayList());
            fireReady();
            return;
        }
        if (isSearch())
        {
            search(display);
            return;
        }
        final Range range = display.getVisibleRange();
        if (!moreToLoad)
        {
            // Everything is cached, so the number of cached items serves as the total.
            setRowData(display, items.size());
            return;
        }
        // Remembered so a response that arrives after a clear can be recognised and discarded.
        final int requestGeneration = generation;
        dispatch.execute(createAction(range), new BasicCallback<GetPossibleAgreementsListResponse>()
        {
            @Override
            public void handleSuccess(GetPossibleAgreementsListResponse response)
            {
                if (requestGeneration != generation)
                {
                    return;
                }
                items.addAll(response.getItems());
                // Example: if the total is 45 and pages of 20, 20 and 5 arrive, items reaches 45
                // and loading stops.
                if (items.size() >= response.getTotalSize())
                {
                    moreToLoad = false;
                }
                setRowData(display, response.getTotalSize());
            }
        });

    }

    private void clear()
    {
        items.clear();
        moreToLoad = true;
        generation++;
    }

    private GetPossibleAgreementsAction<GetPossibleAgreementsListResponse> createAction(Range range)
    {
        int start = getStart();
        int end = getEnd(range);
        IProperties filtrationProperties = context.getFiltrationProperties();
        return createAction(start, end, filtrationProperties);
    }

    private boolean isSearch()
    {
        // A string made only of whitespace counts as no search, so the paged path is used.
        return searchString != null && !StringUtilities.isEmptyTrim(searchString);
    }

    private void search(final HasData<IAgreementService> display)
    {
        // The search result is already loaded, so the cached rows are drawn again with the stored
        // count.
        if (!moreToLoad)
        {
            setRowData(display, searchResultCount);
            return;
        }
        final int requestGeneration = generation;
        dispatch.execute(createSearchAction(), new BasicCallback<GetPossibleAgreementsListResponse>()
        {
            @Override
            public void handleSuccess(GetPossibleAgreementsListResponse response)
            {
                if (requestGeneration != generation)
                {
                    return;
                }
                items.addAll(response.getItems());
                searchResultCount = response.getTotalSize();
                moreToLoad = false;
                setRowData(display, searchResultCount);
            }
        });
    }

    private void setRowData(HasData<IAgreementService> display, int totalSize)
    {
        // With no items the row count is 0, yet in search mode the options are still drawn as row
        // data.
        if (items.isEmpty())
        {
            display.setRowCount(0, true);
            if (isSearch())
            {
                display.setRowData(0, options);
            }
            else
            {
                display.setRowData(0, items);
            }
            fireReady();
            return;
        }
        // Example: a total of 45 with 3 options gives 48 rows; the options take rows 0 to 2 and
        // the items start at row 3.
        display.setRowCount(totalSize + options.size(), true);
        display.setRowData(0, options);
        display.setRowData(options.size(), items);
        fireReady();
    }
}
