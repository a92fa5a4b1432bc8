package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.datasource.AbstractAsyncTreeDataSource;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsChildsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;
import ru.weldalix.core.shared.dispatch.UnbindAgreementsAction;

/**
 * Источник данных для дерева договоров и услуг
 */
public class AgreementServiceTreeDataSource
        extends
            AbstractAsyncTreeDataSource<IAgreementService, AgreementServiceContext>
{
    /**
     * Per-parent cache of children received so far plus the server-reported total, used to page
     * children in by appending.
     */
    private class ChildsInfo
    {
        private int totalSize;
        private List<IAgreementService> childs = Lists.newArrayList();

        public ChildsInfo(int totalSize, List<IAgreementService> childs)
        {
            this.totalSize = totalSize;
            this.childs = childs;
        }

        public void addHasMoreItem()
        {
            // A null entry stands for the "load more" row; callers must remove it again right
            // after handing the list out.
            childs.add(null);
        }

        public List<IAgreementService> addItems(List<IAgreementService> childs)
        {
            this.childs.addAll(childs);
            // Returns the argument list, not the accumulated one.
            return childs;
        }

        public List<IAgreementService> getChilds()
        {
            return childs;
        }

        public boolean hasMoreToLoad()
        {
            // Example: 20 cached of a total of 50 means more to load; once 50 are cached the
            // parent counts as fully loaded.
            return childs.size() < totalSize;
        }

        public void removeLastItem()
        {
            childs.remove(childs.size() - 1);
        }
    }

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private BrowserTabIdetifier tabIdetifier;
    /**
     * Kept alongside the superclass copy so that filtration properties, client uuid and possible
     * cases can be read for requests.
     */
    private AgreementServiceContext context;
    // иерархия узлов серверных данных, уже имеющихся на клиенте
    // нужна для того, чтобы определить, на каких узлах можно грузить данные, а на каких нужно запросить с сервера
    private Map<IAgreementService, ChildsInfo> hierarchy = Maps.newHashMap();

    private AgreementServiceTreeSearcher searcher;

    /**
     * Конструктор
     * @param context
     */
    @Inject
    public AgreementServiceTreeDataSource(@Assisted AgreementServiceContext context, AgreementServiceTreeSearcher searcher)
    {
        super(context);
        this.context = context;
        this.searcher = searcher;
        // The searcher is wired back to this source and its context here, so it must not be shared
        // between data sources.
        this.searcher.setDataSource(this);
        this.searcher.setContext(context);
    }

    @Override
    public TreeSearcher<IAgreementService> getSearcher()
    {
        return searcher;
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        UnbindAgreementsAction action = new UnbindAgreementsAction(getTabId());
        dispatch.execute(action, new SimpleResultCallbackDecorator<>(callback));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void asyncGetChildren(IAgreementService parent, AsyncCallback<List<IAgreementService>> callback)
    {
        //pass
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void asyncGetChildren(IAgreementService parent, Range range,
            AsyncCallback<List<IAgreementService>> callback)
    {
        // When nothing can be selected, an empty list is returned and no request is sent.
        if (context.noElementsToSelect())
        {
            callback.onSuccess(Collections.<IAgreementService> emptyList());
            fireReady(parent);
            return;
        }
        // While a search string is set, the children found by the search take precedence over the
        // paged cache for any parent they cover.
        if (searcher.isSearchInProgress() && searcher.getSearchedChilds(parent) != null)
        {
            callback.onSuccess(searcher.getSearchedChilds(parent));
            fireReady(parent);
            return;
        }
        else
        {
            // A parent whose cache reaches its total is served locally; otherwise the next page is
            // requested from the server.
            if (isAlreadyLoaded(parent))
            {
                ChildsInfo childsInfo = hierarchy.get(parent);
                setChildsAsRowData(parent, childsInfo, callback);
                return;
            }
            else
            {
                dispatch.execute(createAction(parent, range), new BasicCallback<GetPossibleAgreementsListResponse>()
                {
                    @Override
                    public void handleSuccess(GetPossibleAgreementsListResponse response)
                    {
                        List<IAgreementService> items = response.getItems();
                        // The first response for a parent creates its cache entry with that total;
                        // later responses only append and keep the first total.
                        ChildsInfo childsInfo = addItems(parent, items, response.getTotalSize());
                        setChildsAsRowData(parent, childsInfo, callback);
                    }
                });
            }
        }
    }

    /**
     * Получить идентификатор вкладки
     * @return
     */
    protected String getTabId()
    {
        return tabIdetifier.getTabId();
    }

    /**
     * Перезагрузить данные ?
     * @return
     */
    protected boolean haveToReload()
    {
        // A one-shot flag: it is cleared on read, so only the first request afterwards asks the
        // server to reload.
        if (context.haveToReload())
        {
            context.setHaveToReload(false);
            return true;
        }
        return false;
    }

    private ChildsInfo addItems(IAgreementService parent, List<IAgreementService> items, int totalSize)
    {
        ChildsInfo childsInfo = hierarchy.get(parent);
        if (childsInfo == null)
        {
            childsInfo = new ChildsInfo(totalSize, items);
            hierarchy.put(parent, childsInfo);
            return childsInfo;
        }
        childsInfo.addItems(items);
        return childsInfo;
    }

    private GetPossibleAgreementsChildsAction createAction(IAgreementService parent, Range range)
    {
        // The request starts after the children already cached, not at range.getStart(). Example:
        // 20 cached and a range of 0..40 requests items 20 to 40.
        int end = range.getStart() + range.getLength();
        int start = getStart(parent);
        IProperties filtrationProperties = context.getFiltrationProperties();
        return new GetPossibleAgreementsChildsAction(parent, context.getClientUuid(), filtrationProperties,
            context.getPossibleCases(), start, end, getTabId(), haveToReload());
    }

    private List<IAgreementService> getChilds(IAgreementService parent)
    {
        ChildsInfo info = hierarchy.get(parent);
        return info == null ? null : info.getChilds();
    }

    private int getStart(IAgreementService parent)
    {
        Collection<IAgreementService> childs = getChilds(parent);
        return childs != null ? childs.size() : 0;
    }

    private boolean isAlreadyLoaded(IAgreementService parent)
    {
        ChildsInfo info = hierarchy.get(parent);
        if (info == null)
        {
            return false;
        }
        return !info.hasMoreToLoad();
    }

    private void setChildsAsRowData(final IAgreementService parent, ChildsInfo childsInfo,
            AsyncCallback<List<IAgreementService>> callback)
    {
        // The placeholder is appended only for the duration of onSuccess, so the cached list never
        // keeps it; callbacks must not hold on to the list.
        if (childsInfo.hasMoreToLoad())
        {
            childsInfo.addHasMoreItem();
            callback.onSuccess(childsInfo.getChilds());
            childsInfo.removeLastItem();
            fireReady(parent);
        }
        else
        {
            callback.onSuccess(childsInfo.getChilds());
            fireReady(parent);
        }
    }
}
