/*
 * Contract a tree view model uses to get item keys, a searcher and child rows.
 * refreshChildTreeDataDisplay fills a display with a parent's children, and ready handlers are
 * told when that loading completes. init and unbind report through callbacks.
 */
package ru.weldalix.core.client.tree.datasource;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.Range;

import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.client.tree.view.ITreeViewModel;

public interface ITreeDataSource<T> extends ProvidesKey<T>
{
    HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler);

    TreeSearcher<T> getSearcher();

    ITreeViewModel<T, ?> getTreeViewModel();

    boolean isEmpty();

    void refreshChildTreeDataDisplay(T parent, HasData<T> data, Range range);

    void setTreeViewModel(ITreeViewModel<T, ?> treeViewModel);

    void init(AsyncCallback<Void> callback);

    void unbind(AsyncCallback<Void> callback);
}
