/*
 * Wraps a ready SQL fragment as an index condition; getSql returns it unchanged, so it can be
 * nested in and/or combinations.
 */
package ru.weldalix.core.server.hibernate.index;

/**
 * Произвольное условие на индекс
 */
public class StringIndexCondition implements IndexCondition
{
    private String sql;

    public StringIndexCondition(String sql)
    {
        this.sql = sql;
    }

    @Override
    public String getSql()
    {
        return sql;
    }
}
