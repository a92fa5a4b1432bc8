/*
 * Forwards each metainfo tree request unchanged to the GWT dispatch service, so the action type
 * alone decides which server handler answers and the callback receives its response or failure.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelResponse;

public class MetainfoExportServiceAsyncImpl implements MetainfoExportServiceAsync
{
    /**
     * Field injection, so this is null on an instance created with new rather than by the
     * injector.
     */
    @Inject
    private DispatchAsync dispatch;
    
    @Override
    public void getChilds(GetMetainfoChildsAction action, BasicCallback<GetMetainfoChildsResponse> cst)
    {
        // No wrapping or caching: every call sends a fresh request.
        dispatch.execute(action, cst);
    }

    @Override
    public void getSearchResult(GetSearchResultAction action, BasicCallback<GetSearchResultResponse> cst)
    {
        dispatch.execute(action, cst);        
    }
 
    @Override
    public void getSelection(GetSelectionModelAction action, BasicCallback<GetSelectionModelResponse> cst)
    {
        dispatch.execute(action, cst);
    }
}
