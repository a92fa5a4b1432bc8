package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.tree;

import com.google.common.base.Predicate;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;

/**
 * Контекст дерева классов с быстрым созданием на форме
 */
public class FastCreateMetaClassTreeContext extends DtoMetaClassTreeContext
{
	/**
	 * Конструктор
	 *
	 * @param rootFqn - фкн группы с которой строится дерево
	 * @param hierarchyFilter - фильтр фрагмента иерархии
	 */
	public FastCreateMetaClassTreeContext(ClassFqn rootFqn,
		Predicate<? extends MetaClassLite> hierarchyFilter)
	{
		// The context adds no state of its own. It is a distinct type so that Gin bindings keyed
		// on it stay separate from other metaclass trees built on the same base.
		super(rootFqn, hierarchyFilter);
	}
}
