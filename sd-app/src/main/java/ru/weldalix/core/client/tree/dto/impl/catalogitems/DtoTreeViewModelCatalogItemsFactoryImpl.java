package ru.weldalix.core.client.tree.dto.impl.catalogitems;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс, формирующий модель для дерева-справочника
 * 
 */
@Singleton
public class DtoTreeViewModelCatalogItemsFactoryImpl<M extends FilteredSelectionModel<DtObject>>
        extends DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.CatalogItems, DtoTreeGinModule.WithoutFolders, M,
                DtoTreeFactoryContext>
{
}
