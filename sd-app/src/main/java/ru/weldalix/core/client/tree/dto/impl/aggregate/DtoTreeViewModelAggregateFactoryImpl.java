package ru.weldalix.core.client.tree.dto.impl.aggregate;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика модели дерева для тайпсейвных агрегатных списков
 * 
 */
@Singleton
public class DtoTreeViewModelAggregateFactoryImpl<M extends FilteredSelectionModel<DtObject>> extends
        DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, M, DtoTreeFactoryAggregateContext>
{
}
