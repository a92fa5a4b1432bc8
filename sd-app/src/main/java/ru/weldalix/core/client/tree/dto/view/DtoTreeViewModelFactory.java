/*
 * Narrows the generic tree view model factory to DtObject trees with a filtered selection model.
 * Every model it produces is an IDtoTreeViewModel bound to tree type T and selection model M.
 */
package ru.weldalix.core.client.tree.dto.view;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.client.tree.view.TreeViewModelFactory;
import ru.weldalix.core.shared.dto.DtObject;

public interface DtoTreeViewModelFactory<T extends DtoTreeGinModule.DtoTree, F extends DtoTreeGinModule.Folders, M extends FilteredSelectionModel<DtObject>, C extends DtoTreeFactoryContext>
        extends TreeViewModelFactory<DtObject, M, C, IDtoTreeViewModel<T, M>>
{

}
