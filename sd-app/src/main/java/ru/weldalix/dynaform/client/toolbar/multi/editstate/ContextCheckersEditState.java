/*
 * Supplies the context check for showing the edit-state tool, which here is just the
 * workflow-transitions predicate.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckersByMarker;
import ru.weldalix.dynaform.client.toolbar.predicates.WorkflowTransitionsContextPredicate;

/**
 * Добавляет ограничения на контекст для кнопки вызова формы смены состояния
 */
public class ContextCheckersEditState extends ContextCheckersByMarker<ToolBarActionEditState>
{
	@Inject
	WorkflowTransitionsContextPredicate workflowPredicate;

	@Override
	public List<Predicate<ActionToolContext>> get()
	{
		// A new list is built on each call, so a caller can change it without affecting other
		// callers.
		List<Predicate<ActionToolContext>> result = Lists.newArrayList();
		result.add(workflowPredicate);
		return result;
	}
}
