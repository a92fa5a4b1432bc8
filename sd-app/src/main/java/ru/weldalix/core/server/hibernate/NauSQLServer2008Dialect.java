/*
 * Adjusts Hibernate's SQL Server 2008 dialect in two ways: it adds an HQL function that shifts a
 * timestamp by milliseconds, and it swaps in a custom handler for building row-limited queries.
 */
package ru.weldalix.core.server.hibernate;

import org.hibernate.dialect.SQLServer2008Dialect;
import org.hibernate.dialect.function.VarArgsSQLFunction;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.engine.spi.RowSelection;
import org.hibernate.hql.NauSQLServer2005LimitHandler;
import org.hibernate.type.TimestampType;

public class NauSQLServer2008Dialect extends SQLServer2008Dialect
{
    public NauSQLServer2008Dialect()
    {
        // addms(t, n) renders as dateadd(millisecond,t,n) and is typed as a timestamp.
        registerFunction("addms", new VarArgsSQLFunction(TimestampType.INSTANCE, "dateadd(millisecond,", ",", ")"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.hibernate.dialect.Dialect#buildLimitHandler(java.lang.String,
     * org.hibernate.engine.spi.RowSelection)
     */
    @Override
    public LimitHandler buildLimitHandler(String sql, RowSelection selection)
    {
        return new NauSQLServer2005LimitHandler(sql, selection);
    }
}
