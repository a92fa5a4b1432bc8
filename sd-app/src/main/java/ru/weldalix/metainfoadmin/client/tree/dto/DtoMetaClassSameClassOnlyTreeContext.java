/*
 * Tree context that only forwards its root class and filter to the base; its distinct class lets
 * GIN modules bind parts for this tree kind.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.common.base.Predicate;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Контекст дерева, отображающего класс и его потомков
 *
 */
public class DtoMetaClassSameClassOnlyTreeContext extends DtoMetaClassTreeContext
{
	public DtoMetaClassSameClassOnlyTreeContext(ClassFqn rootFqn, Predicate<MetaClassLite> hierarchyFilter)
	{
		super(rootFqn, hierarchyFilter);
	}
}
