/*
 * Adds a contentUuid column to tbl_sys_useradvl_settings, fills it from tbl_sys_advliststorage,
 * deletes rows that got no value and rebuilds the primary key as (userUuid, advlistSettings_id,
 * contentUuid). The old key is dropped before the data changes. The new key is added only after
 * the null rows are gone, since key columns cannot hold nulls. Oracle runs the update and the
 * delete as two statements; other databases get one semicolon-separated string.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.ComplexPrimaryKey;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Добавляет колонку контента в UserAdvlistSettings
 */
public class V4_0_1_5_0__nsdprd1191 extends JavaMigrationScript
{
    private static final String TABLE = "tbl_sys_useradvl_settings"; //$NON-NLS-1$
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_1_5_0__nsdprd1191.class);

    @Inject
    FlexHelper flexHelper;

    @Override
    public void migrate(final Connection connection)
        throws Exception
    {
        final DDLTool tool = new DDLTool(connection);
        // Without contentUuid in the storage table there is nothing to copy from, so the script
        // stops before touching the settings table.
        if(!tool.columnExists(null, "tbl_sys_advliststorage", "contentUuid")) //$NON-NLS-1$ //$NON-NLS-2$
            return;
        // createColumnIfNotExists lets a rerun pass over an existing column.
        tool.createColumnIfNotExists(TABLE, ColumnDescriptions.string("contentUuid")); //$NON-NLS-1$
        tool.dropConstraint(null, TABLE, tool.getPrimaryKeyName(TABLE));

        if(DDLTool.isOracle())
        {
            // Correlated subquery: each settings row takes contentUuid from the storage row whose
            // id equals its advlistsettings_id; with no such row the value becomes null.
            final String updateQuery = "update " + TABLE + " u " + //$NON-NLS-1$ //$NON-NLS-2$
                                       "set contentUuid= (select contentUuid " + // $NON-NLS-1$
                                       "from tbl_sys_advliststorage a " +
                                       "where a.id = u.advlistsettings_id)";
            final String deleteQuery = " delete from " + TABLE + " where contentUuid is null"; // $NON-NLS-1$ //$NON-NLS-2$

            try(PreparedStatement psmt = tool.getConnection().prepareStatement(updateQuery);
                    PreparedStatement psmt2 = tool.getConnection().prepareStatement(deleteQuery);)
            {
                psmt.executeUpdate();
                LOG.info("Done query: " + updateQuery); //$NON-NLS-1$
                psmt2.executeUpdate();
                LOG.info("Done query: " + deleteQuery); //$NON-NLS-1$
                tool.addConstraint(TABLE, new ComplexPrimaryKey("userUuid", "advlistSettings_id", "contentUuid")); //$NON-NLS-1$
            }
        }
        else
        {
            String query = "update " + TABLE + //$NON-NLS-1$
                           " set contentUuid= (select a.contentUuid from tbl_sys_advliststorage as a " + //$NON-NLS-1$
                           "where a.id = " + TABLE + //$NON-NLS-1$
                           ".advlistsettings_id);"; //$NON-NLS-1$
            query += " delete from " + TABLE + " where contentUuid is null;"; //$NON-NLS-1$ //$NON-NLS-2$

            // SQL Server accepts a column in a primary key only when it is declared not null, so
            // the column is altered in the same batch before the key is added.
            if(DDLTool.isMSSQL())
            {
                query += " alter table " + TABLE + //$NON-NLS-1$
                         " alter column contentUuid varchar(255) not null"; //$NON-NLS-1$
            }
            try(final PreparedStatement psmt = tool.getConnection().prepareStatement(query))
            {
                psmt.executeUpdate();
                LOG.info("Done query: " + query); //$NON-NLS-1$
                tool.addConstraint(TABLE, new ComplexPrimaryKey("userUuid", "advlistSettings_id", "contentUuid")); //$NON-NLS-1$
            }
        }
    }
}
