/*
 * Client-side search and reindex service that wraps each request in a dispatch action and sends it
 * through the injected DispatchAsync. Both search variants, by text or by filter, go through
 * SearchCallback, which unwraps the response into a SearchResult for the caller's callback.
 * Reindex calls either ignore the response or, given a button, disable that button once the
 * request succeeds. The status call sets the button from the returned status.
 */
package ru.weldalix.fts.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.buttons.Button;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.ReindexAction;
import ru.weldalix.fts.shared.ReindexActionResponse;
import ru.weldalix.fts.shared.ReindexStatusAction;
import ru.weldalix.fts.shared.SearchAction;
import ru.weldalix.fts.shared.SearchActionResponse;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * @see ru.weldalix.fts.client.SearchServiceAsync
 *
 */
@Singleton
public class SearchServiceAsyncImpl implements SearchServiceAsync
{
    @Inject
    DispatchAsync dispatch;
    
    /**
     * Adapts the caller's SearchResult callback to the dispatch response type; apply extracts the
     * result before it is passed on.
     */
    static class SearchCallback extends CallbackDecorator<SearchActionResponse, SearchResult>
    {
        public SearchCallback(AsyncCallback<SearchResult> callback)
        {
            super(callback);
        }

        @Override
        protected SearchResult apply(SearchActionResponse from)
        {
            return from.getResult();
        }
    }
    
    @Override
    public void reindex(ClassFqn fqn)
    {
        dispatch.execute(new ReindexAction(fqn), new BasicCallback<ReindexActionResponse>());
    }

    @Override
    public void reindex(final ClassFqn fqn, final Button button)
    {
        dispatch.execute(new ReindexAction(fqn), new BasicCallback<ReindexActionResponse>()
        {
            @Override
            protected void handleSuccess(ReindexActionResponse result)
            {
                // The button is disabled only after the server accepts the request, so a failed
                // request leaves it enabled.
                button.setEnabled(false);
            }
        });
    }

    @Override
    public void reindexStatus(ClassFqn fqn, final Button button)
    {
        dispatch.execute(new ReindexStatusAction(fqn), new BasicCallback<ReindexActionResponse>()
        {
            @Override
            protected void handleSuccess(ReindexActionResponse result)
            {
                // A true status disables the button, and false enables it so reindexing can start.
                button.setEnabled(!result.getStatus());
            }
        });
    }

    @Override
    public void search(Filters.Filter filter, AsyncCallback<SearchResult> callback)
    {
        dispatch.execute(new SearchAction(filter), new SearchCallback(callback));
    }

    @Override
    public void search(String search, AsyncCallback<SearchResult> callback)
    {
        dispatch.execute(new SearchAction(search), new SearchCallback(callback));
    }
}
