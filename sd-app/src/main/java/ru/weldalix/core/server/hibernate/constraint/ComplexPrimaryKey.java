/*
 * Holds the column names of a multi-column primary key and renders them as a separate, unnamed
 * primary key clause.
 */
package ru.weldalix.core.server.hibernate.constraint;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;

import ru.weldalix.core.server.hibernate.DDLDialect;

/**
 * Класс, описывающий составной первичный ключ
 */
public class ComplexPrimaryKey implements Constraint
{
    /**
     * Hash set: repeated names collapse to one, and the rendered order is the set's iteration
     * order, not the order given.
     */
    private Set<String> keys = Sets.newHashSet();

    public ComplexPrimaryKey(Collection<String> keys)
    {
        this.keys.addAll(keys);
    }

    public ComplexPrimaryKey(String ... keys) {

        this.keys.addAll(Arrays.asList(keys));
    }

    @Override
    public String getConstraintSQL(@Nonnull DDLDialect dialect)
    {
        StringBuilder builder = new StringBuilder("primary key (");
        // Counts the keys written so the separator goes only between names. With two keys, i
        // becomes 1 (1 < 2, so a comma is appended) and then 2 (no comma).
        int i = 0;
        for (String key : keys)
        {
            builder.append(dialect.getCanonicalIdentifier(key));
            i++;
            if (i < keys.size())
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
        // это не именованное ограничение
        return null;
    }

    /**
     * With no keys, getConstraintSQL still yields "primary key ()", so check this before
     * rendering.
     */
    public boolean hasItems()
    {
        return !keys.isEmpty();
    }

    public boolean hasKey(String key)
    {
        return keys.contains(key);
    }

    @Override
    public boolean isInline()
    {
        return false;
    }

}
