/*
 * Provides the per-object check for the edit-responsible action. An object qualifies only when
 * both the removed-property predicate and the no-master-problem predicate accept it, combined
 * through Guava's short-circuiting Predicates.and.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import com.google.common.base.Predicates;
import com.google.inject.Inject;

import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerImpl;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.HasNoMasterProblemPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.RemovedPropertyPredicateFalseFalse;

/** Чекер объектов для действия  */
public class ObjectCheckerEditResponsible extends ObjectCheckerProvider<ToolBarActionEditResponsible>
{
    @Inject
    HasNoMasterProblemPredicate nonMassProblemSlavePredicate;

    @Inject
    RemovedPropertyPredicateFalseFalse<ToolBarActionEditResponsible> removedPropertyPredicateFalseFalse;

    @Override
    public ObjectChecker<ToolBarActionEditResponsible> get()
    {
        // A new checker is created on each call; the removed-property predicate is evaluated
        // first.
        return new ObjectCheckerImpl<ToolBarActionEditResponsible>(
                Predicates.and(removedPropertyPredicateFalseFalse, nonMassProblemSlavePredicate));
    }
}
