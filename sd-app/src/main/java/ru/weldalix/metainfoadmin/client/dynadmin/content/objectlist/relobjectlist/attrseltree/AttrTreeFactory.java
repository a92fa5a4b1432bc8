/*
 * Builds the attribute selection tree. A view model is created from the context and wrapped by the
 * popup value-cell tree factory, and the result is returned as a value widget. The async variant
 * builds the tree the same way and passes it to onSuccess at once.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.view.TreeFactory;
import ru.weldalix.core.client.tree.view.TreeViewModelFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;

/**
 * Фабрика дерева выбора атрибутов.
 */
public class AttrTreeFactory
        implements
            TreeFactory<AttrTreeObject, SelectAttrTreeGinModule.AttrTree,
                AttrTreeFactoryContext>
{
    /**
     * Фабрика модели.
     */
    @Inject
    private TreeViewModelFactory<
            AttrTreeObject,
            FilteredSingleSelectionModel<AttrTreeObject>,
            AttrTreeFactoryContext,
            AttrTreeViewModelImpl> treeViewModelFactory;

    /**
     * Фабрика для всплывающего дерева.
     */
    @Inject
    private ValueCellTreeGinjector.PopupValueCellTreeFactory<AttrTreeObject, AttrTreeObject,
    FilteredSingleSelectionModel<AttrTreeObject>> pvctFactory;

    /**
     * The model is created first because the popup tree factory takes it as its only input.
     */
    @Override
    public HasValueOrThrow<AttrTreeObject> createTree(AttrTreeFactoryContext context)
    {
        // создаем модель
        AttrTreeViewModelImpl treeViewModel = this.treeViewModelFactory.createTreeViewModel(context);
        // создаем дерево
        return this.pvctFactory.create(treeViewModel);
    }

    /**
     * Synchronous in fact: the callback receives the tree before this method returns.
     */
    @Override
    public void createTree(
            AttrTreeFactoryContext context, AsyncCallback<HasValueOrThrow<AttrTreeObject>> callback)
    {
        // возвращает не просто дерево, а завернутое всплывающее
        callback.onSuccess(createTree(context));

    }
}
