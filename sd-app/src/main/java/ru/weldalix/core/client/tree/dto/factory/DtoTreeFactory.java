package ru.weldalix.core.client.tree.dto.factory;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.TreeFactory;

/**
 * Фабрика для создания CellTree для работы с DtObject
 * 
 * @param <V>
 *            - тип значения дерева
 * @param <T>
 *            - тип дерева
 * @param <F>
 *            - тип папки
 * @param <C>
 *            - тип контекста
 */
public interface DtoTreeFactory<V, T extends DtoTreeGinModule.TreeType, F extends DtoTreeGinModule.Folders,
        C extends DtoTreeFactoryContext>
        extends TreeFactory<V, T, C>
{
}
