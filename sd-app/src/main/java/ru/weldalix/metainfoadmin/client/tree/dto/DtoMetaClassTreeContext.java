/*
 * Immutable holder of the settings shared by the class tree parts: the class the tree starts from
 * and the predicate selecting which classes form the hierarchy. The default hierarchy provider
 * hands this predicate to the metainfo service. Its concrete subclass also serves as the type
 * argument that keys the GIN bindings for each tree kind.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Базовый класс контекста отображения дерева классов
 * 
 * 
 */
public class DtoMetaClassTreeContext extends TreeFactoryContext
{
	private final ClassFqn rootFqn;
	private final Predicate<? extends MetaClassLite> hierarchyFilter;

	public DtoMetaClassTreeContext(ClassFqn rootFqn, Predicate<? extends MetaClassLite> hierarchyFilter)
	{
		this.rootFqn = rootFqn;
		this.hierarchyFilter = hierarchyFilter;
	}

	public Predicate<? extends MetaClassLite> getHierarchyFilter()
	{
		return hierarchyFilter;
	}

	public ClassFqn getRootFqn()
	{
		return rootFqn;
	}
}
