/*
 * Inline NOT NULL constraint whose SQL and name are both the fixed text "not null", whatever the
 * dialect.
 */
package ru.weldalix.core.server.hibernate.constraint;

import javax.annotation.Nonnull;

import ru.weldalix.core.server.hibernate.DDLDialect;

public class NotNullConstraint implements Constraint
{

    @Override
    public String getConstraintSQL(@Nonnull DDLDialect dialect)
    {

        return "not null";
    }

    @Override
    public String getName()
    {
        return "not null";
    }

    @Override
    public boolean isInline()
    {
        // Of the constraint classes here, this is the only one that reports inline.
        return true;
    }

}
