/*
 * Creates the selection model for a class tree. The context arrives wrapped in a container, and
 * implementations may read it or ignore it, as the default and hierarchical ones do.
 */
package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;

/**
 * Ген.интерфейс фабрики моделей выделения для дерева классов/метаклассов
 */
public interface MetaClassesSelectionModelFactory<M extends SelectionModel<DtObject>, C extends DtoMetaClassTreeContext>
{
	M create(Container<C> contextContainer);
}
