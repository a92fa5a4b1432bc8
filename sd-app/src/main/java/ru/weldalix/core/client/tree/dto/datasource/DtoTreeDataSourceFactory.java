package ru.weldalix.core.client.tree.dto.datasource;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для создания источника данных для дерева.
 *
 * @param <T>
 *            - тип дерева
 * @param <F>
 *            - тип папки в дереве
 * @param <M>
 *            - тип модели выделения в дереве
 * @param <C>
 *            - тип контекста для фабрики дерева
 */
public interface DtoTreeDataSourceFactory<T extends DtoTreeGinModule.TreeType, F extends DtoTreeGinModule.Folders,
        M extends SelectionModel<DtObject>, C extends DtoTreeFactoryContext>
        extends TreeDataSourceFactory<DtObject, C>
{
}
