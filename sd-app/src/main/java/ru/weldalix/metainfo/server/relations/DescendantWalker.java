/*
 * A recursive base walker limited to parent relations, followed only in the incoming direction, so
 * it reaches descendants.
 */
package ru.weldalix.metainfo.server.relations;

import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * класс, обходящий дочерние классы
 * 
 */
public class DescendantWalker<T> extends RelationWalkerBase<T>
{
	public DescendantWalker()
	{
		relationFilter = RelationFilters.isParent();
		direction = false;
	}
}
