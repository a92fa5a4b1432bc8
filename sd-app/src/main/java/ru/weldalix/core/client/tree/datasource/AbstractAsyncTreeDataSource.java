/*
 * Loads a tree node's children asynchronously and writes them into a GWT display.
 * refreshChildTreeDataDisplay reads the display's visible start and then calls the ranged
 * asyncGetChildren. By default that call drops the range and delegates to the abstract
 * two-argument fetch. On success the list passes through preprocessChildren, and then the display
 * is either cleared or filled via setRowData. A ready event for the parent is fired in both cases.
 */
package ru.weldalix.core.client.tree.datasource;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.RowCountChangeEvent;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.view.TreeFactoryContext;

/**
 * Базовый класс для асинхронного (с сервера) источника данных для дерева.<p>
 * Предоставляет серверный контекст, заданный информацию, необходимую для получения данных с бэкенда.
 */
public abstract class AbstractAsyncTreeDataSource<T, C extends TreeFactoryContext> extends AbstractTreeDataSource<T>
{
    protected final C context;

    protected AbstractAsyncTreeDataSource(C context)
    {
        this.context = context;
    }

    protected AbstractAsyncTreeDataSource(C context, ProvidesKey<T> keyProvider)
    {
        super(keyProvider);
        this.context = context;
    }

    @Override
    public void refreshChildTreeDataDisplay(T parent, final HasData<T> data, @Nullable final Range range)
    {
        // The start offset is read before the request goes out, so the rows are written at the
        // offset that was visible when the refresh was requested.
        final int start = data.getVisibleRange().getStart();
        asyncGetChildren(parent, range, new BasicCallback<List<T>>()
        {
            @Override
            protected void handleSuccess(List<T> result)
            {
                List<T> list = preprocessChildren(parent, result);
                // очищаем дерево, если дочерних узлов не оказалось
                if (list.isEmpty())
                {
                    data.setVisibleRange(0, 0); // Specify an empty range to clear the view
                }
                else
                {
                    setRowData(parent, data, range, start, list);
                }

                // This runs on success whether or not children were found, so ready listeners
                // learn the parent finished loading even when it has no children.
                fireReady(parent);
            }
        });
    }

    /**
     * Subclasses perform the actual fetch here. If the callback is never completed, no rows are
     * set and no ready event is fired.
     */
    protected abstract void asyncGetChildren(T parent, AsyncCallback<List<T>> callback);

    /**
     * The default ignores the range and fetches all children. Override this to load only the
     * requested page.
     */
    protected void asyncGetChildren(T parent, @SuppressWarnings("unused") Range range, AsyncCallback<List<T>> callback)
    {
        asyncGetChildren(parent, callback);
    }

    /**
     * The default returns the list unchanged. An override must return a non-null list, because the
     * caller calls isEmpty on it.
     */
    protected List<T> preprocessChildren(@SuppressWarnings("unused") T parent, List<T> childs)
    {
        return childs;
    }

    protected void setRowData(@SuppressWarnings("unused") T parent, HasData<T> data, @SuppressWarnings("unused") @Nullable Range range, int start, List<T> list)
    {
        data.setRowData(start, list);
        // The count is marked exact. For example, five children at start 0 fill rows 0 to 4 with a
        // row count of 5.
        data.setRowCount(list.size(), true);

        // если количество строк не изменилось, событие об изменении количества строк отправляем явно
        if (data.getRowCount() == list.size())
            RowCountChangeEvent.fire(data, list.size(), true);
    }
}
