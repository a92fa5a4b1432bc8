package ru.weldalix.core.server.hibernate.constraint;

import javax.annotation.Nonnull;

import ru.weldalix.core.server.hibernate.DDLDialect;
import ru.weldalix.metainfo.shared.elements.HasName;

/**
 * The name comes from HasName; the inline flag decides whether the SQL goes in the column
 * definition or separately.
 */
public interface Constraint extends HasName
{

    /**
     * Property name read reflectively through isInline by ConstraintUtils.
     */
    public static final String INLINE = "inline";

    /**
     * Возвращает SQL-запрос для создания ограничения для этой платформы БД.
     * 
     * @param dialect
     *            - DDL диалект, для которого создается запрос.
     */
    String getConstraintSQL(@Nonnull DDLDialect dialect);

    boolean isInline();
}
