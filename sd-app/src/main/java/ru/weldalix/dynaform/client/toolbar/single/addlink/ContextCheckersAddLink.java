/*
 * Supplies the availability checks for the add-link action: a new list holding only the predicate
 * that the object list has not been removed.
 */
package ru.weldalix.dynaform.client.toolbar.single.addlink;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.ObjectListNotRemovedPredicate;

/**
 * Проверки доступности действий тулбара для действия AddLink
 * 
 */
public class ContextCheckersAddLink extends ContextCheckers<ToolBarActionAddLink>
{
	@Inject
	ObjectListNotRemovedPredicate objectListNotRemovedPredicate;
	
	@Override
	public List<Predicate<ActionToolContext>> get()
	{
		// A fresh ArrayList is built on every call, so a caller can change it without affecting
		// other callers.
		List<Predicate<ActionToolContext>> result = Lists.newArrayList();
		result.add(objectListNotRemovedPredicate);
		return result;
	}
}
