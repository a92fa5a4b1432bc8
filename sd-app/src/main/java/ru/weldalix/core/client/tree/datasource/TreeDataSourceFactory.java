package ru.weldalix.core.client.tree.datasource;

import ru.weldalix.core.client.tree.view.TreeFactoryContext;

/**
 * Фабрика создания источника данных для дерева.
 */
public interface TreeDataSourceFactory<T, C extends TreeFactoryContext>
{
    /**
     * Each call builds a source bound to the given context.
     */
    ITreeDataSource<T> create(C context);
}
