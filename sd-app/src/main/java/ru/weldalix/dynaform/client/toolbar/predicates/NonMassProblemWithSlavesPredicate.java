/*
 * Object predicate that fails only when both the "massProblem" and "hasSlaveProblems" flags are
 * true. Missing flags count as false.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;
import com.google.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;

@Singleton
public class NonMassProblemWithSlavesPredicate
        implements
            Predicate<DtObject>
{
    @Override
    public boolean apply(DtObject dto)
    {
        boolean mass = dto.<Boolean> getProperty("massProblem", false);
        boolean hasSlaveProblems = dto.<Boolean> getProperty("hasSlaveProblems", false);

        return !mass || !hasSlaveProblems;
    }
}
