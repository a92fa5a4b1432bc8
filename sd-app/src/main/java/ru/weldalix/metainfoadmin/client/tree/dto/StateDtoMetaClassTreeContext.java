/*
 * A tree context that carries a second predicate, this one over tree nodes, alongside the root
 * class and the hierarchy filter. MetaClassesSelectionModelFactoryStates passes this predicate to
 * the selection model it creates.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class StateDtoMetaClassTreeContext extends DtoMetaClassTreeContext
{
	private Predicate<DtObject> filter;

	public StateDtoMetaClassTreeContext(ClassFqn rootFqn,
            Predicate<MetaClassLite> hierarchyFilter,
            Predicate<DtObject> filter)
    {
	    super(rootFqn, hierarchyFilter);
	    this.filter = filter;
    }

	public Predicate<DtObject> getFilter()
	{
		return filter;
	}
}
