/*
 * A factory contract for a class tree view model. Given a container holding the tree context, it
 * returns a view model whose selection model type M is fixed by the caller's type arguments.
 */
package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;

/**
 * Ген.интерфейс фабрики для быстрого создания дерева классов/метаклассов
 */
public interface DtoMetaClassesTreeFactory<M extends SelectionModel<DtObject>, C extends DtoMetaClassTreeContext>
{
	ITreeViewModel<DtObject, M> createMetaClassTreeViewModel(Container<C> contextContainer);
}
