/*
 * Describes one table column for DDL generation. It wraps a Hibernate Column that holds the name,
 * JDBC type code and length, and keeps a set of constraints and an optional index name beside it.
 * Setters return this, so a factory call can be chained, for example string(name, 50).unique(...).
 * Constraints are split on demand into inline and separate groups through the ConstraintUtils
 * predicate. The SQL type text is resolved from the wrapped column by a Hibernate dialect.
 */
package ru.weldalix.core.server.hibernate.column;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;

import org.hibernate.dialect.Dialect;
import org.hibernate.mapping.Column;

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.ConstraintUtils;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;

/**
 * Описание колонки. Объекты этого класса можно создавать только с помощью {@link ColumnDescriptions}
 */
public class ColumnDescription
{
    public static final String CONSTRAINTS = "constraints";

    public static final Function<ColumnDescription, Collection<Constraint>> toConstraints =
        FunctionUtils.toCollection(ColumnDescription.class, Constraint.class, CONSTRAINTS);
    private Column hColumn = new Column();

    private Set<Constraint> constraints = Sets.newHashSet();

    /**
     * Stays null until setIndexName is called; hasIndex treats null as no index.
     */
    private String indexName = null;

    ColumnDescription(@Nonnull String name, int type)
    {
        hColumn.setName(name);
        hColumn.setTypeIndex(type);
    }

    public ColumnDescription addConstraint(@Nonnull Constraint constraint)
    {
        constraints.add(constraint);
        return this;
    }

    public Set<Constraint> getConstraints()
    {
        // Returns the live set, so changes the caller makes to it alter this description.
        return constraints;
    }

    public Set<Constraint> getConstraints(boolean inline)
    {
        // Copies the filtered view into a new set, so later addConstraint calls do not show up in
        // the result.
        return Sets.newHashSet(Collections2.filter(constraints, ConstraintUtils.isInlineConstraint(inline)));
    }

    public Column getHColumn()
    {
        return hColumn;
    }

    public String getIndexName()
    {
        return indexName;
    }

    public int getLength()
    {
        return hColumn.getLength();
    }

    public String getName()
    {
        return hColumn.getName();
    }

    public int getType()
    {
        return hColumn.getTypeIndex();
    }

    public String getTypeName(@Nonnull Dialect dialect)
    {
        // The dialect maps the JDBC type code, together with the column's length, precision and
        // scale, to a type name.
        return dialect.getTypeName(hColumn.getTypeIndex(), hColumn.getLength(), hColumn.getPrecision(),
            hColumn.getScale());
    }

    public boolean hasIndex()
    {
        return null != getIndexName();
    }

    public ColumnDescription setIndexName(@Nonnull String indexName)
    {
        this.indexName = indexName;
        return this;
    }

    public ColumnDescription setLength(int length)
    {
        hColumn.setLength(length);
        return this;
    }

    public ColumnDescription setName(String name)
    {
        hColumn.setName(name);
        return this;
    }

    public ColumnDescription setType(int typeIndex)
    {
        hColumn.setTypeIndex(typeIndex);
        return this;
    }

    public ColumnDescription unique(@Nonnull String constraintName)
    {
        // Takes the column name at the moment of the call. A later setName does not rename the
        // column inside this constraint, so call setName first.
        return addConstraint(new UniqueConstraint(constraintName, hColumn.getName()));
    }
}
