/*
 * Tree context that only passes its root class and hierarchy filter to the base; as its own class
 * it can key separate bindings in the context GIN modules.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.common.base.Predicate;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Контекст отображения дерева классов с иерархией
 */
public class DtoMetaClassHierarchicalMetaClassTreeContext extends DtoMetaClassTreeContext
{
	public DtoMetaClassHierarchicalMetaClassTreeContext(ClassFqn rootFqn, Predicate<MetaClassLite> hierarchyFilter)
	{
		super(rootFqn, hierarchyFilter);
	}
}
