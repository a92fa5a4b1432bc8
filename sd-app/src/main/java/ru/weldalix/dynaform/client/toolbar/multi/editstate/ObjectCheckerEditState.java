/*
 * Builds the per-object check for the edit-state tool, which combines the removed-property
 * predicate and the master-problem predicate with AND.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import com.google.common.base.Predicates;
import com.google.inject.Inject;

import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerImpl;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.HasNoMasterProblemPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.RemovedPropertyPredicateFalseFalse;

/**
 * Объектные ограничения для формы смены состояния
 */
public class ObjectCheckerEditState extends ObjectCheckerProvider<ToolBarActionEditState>
{
	@Inject
	HasNoMasterProblemPredicate nonMassProblemSlavePredicate;
	@Inject
	RemovedPropertyPredicateFalseFalse<ToolBarActionEditState> removedPropertyPredicateFalseFalse;

	@Override
	public ObjectChecker<ToolBarActionEditState> get()
	{
		// Predicates.and tests in order and stops at the first false, so the removed-property
		// check runs first.
		return new ObjectCheckerImpl<ToolBarActionEditState>(Predicates.and(
				removedPropertyPredicateFalseFalse, nonMassProblemSlavePredicate));
	}
}
