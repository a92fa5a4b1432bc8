/*
 * Turns the value chosen in an OR-filter widget for a collection-of-objects attribute back into
 * plain DtObject values. A HashSet from the widget has its tree elements unwrapped, and any other
 * collection passes through unchanged.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;

public class ListFilterOrPresentationInfoCollectionDtObjectImpl
        extends ListFilterOrPresentationInfoDefaultImpl<Collection<DtObject>, Collection<DtObject>>
{
	@Inject
	AdvlistResources resources;
	@Inject
	public ListFilterOrPresentationInfoCollectionDtObjectImpl(PresentationFactories prsFactories,
	        ListFilterOrPresentationConstants constants)
	{
		super(prsFactories, constants);
	}

	@Override
	public Collection<DtObject> getValue(Collection<DtObject> value)
	{
		// Only a HashSet is rewritten; a list or any other collection type is returned as the same
		// instance.
		if (value instanceof HashSet)
		{
			// Элементы дерева заменяем на исходные DtObject
			HashSet<?> set = (HashSet<?>) value;
			if (set.isEmpty())
			{
				return Lists.newArrayList();
			}
			HashSet<DtObject> result = Sets.newHashSet();
			// Elements that are neither TreeDtObject nor DtObject are dropped. For example, {tree
			// node wrapping A, B} becomes {A, B}, and equal results collapse into one entry in the
			// new set.
			for (Object val : set)
			{
				if (val instanceof TreeDtObject)
				{
					result.add(((TreeDtObject) val).getAdaptee());
				}
				else if (val instanceof DtObject)
				{
					result.add((DtObject) val);
				}
			}
			return result;
		}
		return value;
	}
}
