/*
 * Named unique constraint over one or more columns. It is rendered as a separate "constraint
 * <name> unique (...)" clause, with each column passed through the dialect's canonical form.
 */
package ru.weldalix.core.server.hibernate.constraint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import ru.weldalix.core.server.hibernate.DDLDialect;

public class UniqueConstraint implements Constraint
{
    /**
     * Hash set, so duplicate column names collapse and the rendered order follows the set, not the
     * arguments.
     */
    private Set<String> columnNames = new HashSet<String>();

    private String name;

    /**
     * @param columnNames
     *            - список колонок, в составе уникального индекса.
     */
    public UniqueConstraint(@Nonnull String name, String ... columnNames)
    {
        this.columnNames.addAll(Arrays.asList(columnNames));
        this.name = name;
    }

    @Override
    public String getConstraintSQL(@Nonnull DDLDialect dialect)
    {
        // The name is inserted as given, unlike the columns. With name "uq" and columns "a" and
        // "b", the text starts "constraint uq unique (" and then lists both canonical names
        // separated by one comma.
        StringBuilder builder = new StringBuilder("constraint " + getName() + " unique (");
        int i = 0;
        for (String columnName : columnNames)
        {
            builder.append(dialect.getCanonicalIdentifier(columnName));
            i++;
            if (i < columnNames.size())
            {
                builder.append(", ");
            }
        }
        builder.append(')');
        return builder.toString();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isInline()
    {
        return false;
    }

    public void setName(String name)
    {
        this.name = name;
    }

}
