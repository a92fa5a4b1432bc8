package org.hibernate.hql;

import org.hibernate.dialect.pagination.SQLServer2005LimitHandler;
import org.hibernate.engine.spi.RowSelection;

/**
 * Ограничение числа строк результата для диалекта
 * {@link ru.weldalix.core.server.hibernate.NauSQLServer2008Dialect} (MS SQL Server 2005 и выше)
 */
public class NauSQLServer2005LimitHandler extends SQLServer2005LimitHandler
{
    /**
     * All paging SQL for this sql and selection comes from the inherited Hibernate handler.
     */
    public NauSQLServer2005LimitHandler(String sql, RowSelection selection)
    {
        super(sql, selection);
    }
}
