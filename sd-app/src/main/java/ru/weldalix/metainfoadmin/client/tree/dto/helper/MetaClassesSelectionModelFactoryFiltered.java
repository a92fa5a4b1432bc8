/*
 * Creates a filtered selection model whose filter rejects the node of the tree's root class. Every
 * other node stays selectable. The root fqn is taken from the context when the model is built.
 */
package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import com.google.common.base.Predicate;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;

/**
 * Фабрика моделей выделения для дерева классов/метаклассов, которые используют
 * {@link FilteredSelectionModel}
 */
public class MetaClassesSelectionModelFactoryFiltered<M extends FilteredSelectionModel<DtObject>, C extends DtoMetaClassTreeContext>
		implements MetaClassesSelectionModelFactory<M, C>
{
	/**
	 * A predicate that keeps the root fqn read at creation. Later changes to the context do not
	 * affect a filter that already exists.
	 */
	private class MetaClassesFilter implements Predicate<DtObject>
	{
		private final ClassFqn rootFqn;

		public MetaClassesFilter(ClassFqn rootFqn)
		{
			this.rootFqn = rootFqn;
		}

		/**
		 * Compares the node's metainfo fqn with the root fqn. For example, with a root of
		 * AbstractBO, only a node whose metainfo equals that fqn yields false, and all others
		 * yield true.
		 */
		@Override
		public boolean apply(DtObject input)
		{
			// запрещаем выделение корневого значения
			return !rootFqn.equals(input.getMetainfo());
		}
	}

	@Inject
	SelectionGinModule.FilteredSelectionModelFactory<DtObject, M> FSMFactory;

	@Override
	public M create(Container<C> contextContainer)
	{
		Predicate<DtObject> filter = new MetaClassesFilter(contextContainer
		        .getValue().getRootFqn());
		return FSMFactory.create(filter);
	}
}
