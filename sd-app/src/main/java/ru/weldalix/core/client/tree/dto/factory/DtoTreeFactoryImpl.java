/*
 * Turns a factory context into a popup value-cell tree widget in two steps: the injected
 * view-model factory builds the tree view model from the context, and the injected popup tree
 * factory wraps that model into a widget. One variant returns the widget directly. The other waits
 * for the view model to arrive asynchronously and hands the widget to the caller's callback.
 */
package ru.weldalix.core.client.tree.dto.factory;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.DtoTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.Folders;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelFactory;
import ru.weldalix.core.client.tree.dto.view.IDtoTreeViewModel;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика ДТО дерева
 */
@Singleton
public class DtoTreeFactoryImpl<V, T extends DtoTree, F extends Folders, M extends FilteredSelectionModel<DtObject>, C extends DtoTreeFactoryContext>
        implements
            DtoTreeFactory<V, T, F, C>
{

    /**
     * Popup tree factory that turns a built view model into the value widget, typed by the same
     * selection model M as the view model.
     */
    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, V, M> treeWidgetFactory;

    @Inject
    DtoTreeViewModelFactory<T, F, M, C> viewModelFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public HasValueOrThrow<V> createTree(C ctx)
    {
        // Both steps run synchronously; the view model is built before the widget wraps it.
        return treeWidgetFactory.create(viewModelFactory.createTreeViewModel(ctx));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createTree(final C ctx, final AsyncCallback<HasValueOrThrow<V>> basicCallback)
    {
        // Only success is forwarded: the anonymous BasicCallback overrides handleSuccess alone and
        // never calls basicCallback.onFailure, so failure handling stays with BasicCallback
        // itself.
        viewModelFactory.createTreeViewModel(ctx, new BasicCallback<IDtoTreeViewModel<T, M>>()
        {
            @Override
            protected void handleSuccess(IDtoTreeViewModel<T, M> model)
            {
                // The widget is created here inside the callback, so it exists only once the view
                // model has arrived.
                basicCallback.onSuccess(treeWidgetFactory.create(model));
            }
        });
    }
}
