/*
 * Builds predicates that split constraints by their inline property, as
 * ColumnDescription.getConstraints(boolean) uses them.
 */
package ru.weldalix.core.server.hibernate.constraint;

import com.google.common.base.Predicate;

import ru.weldalix.commons.server.utils.PredicateUtils;

public class ConstraintUtils
{

    public static Predicate<Constraint> isInlineConstraint(boolean inline)
    {
        return PredicateUtils.isPropertyEquals(Constraint.class, "inline", inline);
    }
}
