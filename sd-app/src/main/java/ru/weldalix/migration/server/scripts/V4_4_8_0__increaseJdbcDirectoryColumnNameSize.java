/*
 * Widens the name_ column of LUCENE_INDEXES to a not-null string of length 1024, and does so only
 * when the table exists. The primary key is dropped first, the column type is changed through the
 * dialect's change-column-type query, not-null is set separately except on Oracle, and a primary
 * key on name_ is then added back.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.NotNullConstraint;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Увеличение длины колонки name_ для хранения названий директорий в таблице LUCENE_INDEXES
 *
 */
public class V4_4_8_0__increaseJdbcDirectoryColumnNameSize extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        if (tool.tableExists("LUCENE_INDEXES"))
        {
            ColumnDescription column = ColumnDescriptions.string("name_", 1024);
            column.addConstraint(new NotNullConstraint());

            // The key is dropped before the type change and recreated on name_ at the end; the
            // looked-up name is used only for the drop.
            tool.dropConstraint(null, "LUCENE_INDEXES",
                    tool.getPrimaryKeyName("LUCENE_INDEXES"));
            tool.executeUpdate(DDLTool.getDialect().getChangeColumnTypeQuery(null, "LUCENE_INDEXES",
                    column.getName(), column.getTypeName(DDLTool.getDialect().getHibernateDialect())));

            // Для Oracle признак not null отдельно не выставляется
            if (!DDLTool.isOracle())
            {
                tool.setNullable("LUCENE_INDEXES", column, false);
            }
            tool.addConstraint("LUCENE_INDEXES", new PrimaryKeyConstraint("name_"));

        }
    }
}
