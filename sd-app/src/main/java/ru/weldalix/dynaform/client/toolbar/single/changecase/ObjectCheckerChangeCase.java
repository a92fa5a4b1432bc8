/*
 * Supplies the checker for the change-type toolbar action. An object passes only if all three
 * injected predicates accept it. They are combined with Guava's Predicates.and, which checks them
 * in list order and stops at the first that rejects. Each call to get builds a new checker from
 * the same predicate instances.
 */
package ru.weldalix.dynaform.client.toolbar.single.changecase;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerImpl;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.HasNoMasterProblemPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.NonMassProblemWithSlavesPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.RemovedPropertyPredicateFalseFalse;

public class ObjectCheckerChangeCase extends ObjectCheckerProvider<ToolBarActionChangeCase>
{
    @Inject
    HasNoMasterProblemPredicate nonMassProblemSlavePredicate;
    @Inject
    NonMassProblemWithSlavesPredicate nonMassProblemWithSlavesPredicate;
    @Inject
    RemovedPropertyPredicateFalseFalse removedPropertyPredicateFalseFalse;

    @Override
    public ObjectChecker<ToolBarActionChangeCase> get()
    {
        List<Predicate<DtObject>> predicates = Lists.newArrayList();
        predicates.add(removedPropertyPredicateFalseFalse);
        predicates.add(nonMassProblemSlavePredicate);
        predicates.add(nonMassProblemWithSlavesPredicate);
        return (new ObjectCheckerImpl<ToolBarActionChangeCase>(Predicates.and(predicates)));

    }
}
