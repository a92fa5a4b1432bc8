/*
 * Base implementation of the tree data source contract, holding the key provider, the attached
 * view model and an injected event bus. Ready notifications are published on that bus as
 * DataSourceReadyEvent, and addReadyHandler subscribes to the same bus. init and unbind complete
 * their callbacks at once. isEmpty reports false and getSearcher returns null unless a subclass
 * overrides them. The helper predicates read the view model, so setTreeViewModel must be called
 * before any of them.
 */
package ru.weldalix.core.client.tree.datasource;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.client.tree.selection.SelectionModelWithAnyOption;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Базовый класс источника данных для дерева.
 */
public abstract class AbstractTreeDataSource<T> implements ITreeDataSource<T>
{
    /**
     * This field is injected, so it stays null until the injector fills it. addReadyHandler,
     * fireEvent and fireReady all depend on it.
     */
    @Inject
    @Named("new")
    EventBus eventBus;
    @CheckForNull
    private final ProvidesKey<T> keyProvider;

    protected ITreeViewModel<T, ?> tree;

    public AbstractTreeDataSource()
    {
        this(null);
    }

    public AbstractTreeDataSource(@Nullable ProvidesKey<T> keyProvider)
    {
        this.keyProvider = keyProvider;
    }

    @Override
    public HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler)
    {
        return eventBus.addHandler(DataSourceReadyEvent.getType(), handler);
    }

    @Override
    public Object getKey(T item)
    {
        // With no key provider the item is its own key, so item equality decides identity in the
        // tree.
        return keyProvider == null ? item : keyProvider.getKey(item);
    }

    @CheckForNull
    public ProvidesKey<T> getKeyProvider()
    {
        return keyProvider;
    }

    @Override
    public TreeSearcher<T> getSearcher()
    {
        return null;
    }

    @Override
    public ITreeViewModel<T, ?> getTreeViewModel()
    {
        return tree;
    }

    @Override
    public void init(AsyncCallback<Void> callback)
    {
        callback.onSuccess(null);
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public void setTreeViewModel(ITreeViewModel<T, ?> treeViewModel)
    {
        tree = treeViewModel;
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        callback.onSuccess(null);
    }

    protected void fireEvent(GwtEvent<?> event)
    {
        eventBus.fireEvent(event);
    }

    protected void fireReady(T parent)
    {
        // The event carries the parent whose children were just loaded, so handlers can tell which
        // node became ready.
        eventBus.fireEvent(new DataSourceReadyEvent(parent));
    }

    @SuppressWarnings("unchecked")
    protected boolean isGetRootChildren(DtObject parent)
    {
        // Returns true when the parent equals the view model's hidden root, meaning the request is
        // for top-level nodes. This requires that a view model is set.
        return ObjectUtils.equals(parent, getTreeViewModel().getHiddenRoot());
    }

    protected boolean isWithAnyOption()
    {
        // Returns true only for a selection model that supports an any option and currently has
        // one set. Every other selection model gives false.
        if (getTreeViewModel().getSelectionModel() instanceof SelectionModelWithAnyOption<?> )
        {
            @SuppressWarnings("unchecked")
            SelectionModelWithAnyOption<T> sm = (SelectionModelWithAnyOption<T>)getTreeViewModel().getSelectionModel();
            return sm.getAny() != null;
        }
        return false;
    }

    protected boolean isWithEmptyOption()
    {
        // The empty option is offered only for single-selection models, including subclasses,
        // because instanceof matches subtypes.
        return getTreeViewModel().getSelectionModel() instanceof SingleSelectionModel;
    }

}
