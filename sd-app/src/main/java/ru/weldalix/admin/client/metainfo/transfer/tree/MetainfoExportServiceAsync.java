/*
 * Declares the asynchronous calls the metainfo transfer tree uses to fetch a node's children,
 * search results and the selection model, each delivering its response later through a
 * BasicCallback instead of a return value.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelResponse;

public interface MetainfoExportServiceAsync
{
    /**
     * The action carries the parent node whose children are wanted; the response arrives through
     * cst.
     */
    void getChilds(GetMetainfoChildsAction action, BasicCallback<GetMetainfoChildsResponse> cst);

    void getSearchResult(GetSearchResultAction action, BasicCallback<GetSearchResultResponse> cst);
    
    void getSelection(GetSelectionModelAction action, BasicCallback<GetSelectionModelResponse> getSelectionModelResponseBasicCallback);
}
