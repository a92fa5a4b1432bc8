/*
 * Moves the flexSessionFactoryIndexInfo entries stored at version_ 0 up to
 * Constants.SYSTEM_METASTORAGE_TYPES_VERSION. When at least one version-0 row exists, rows of that
 * type already at the current version are deleted first, then the version-0 rows are renumbered.
 * If no version-0 row exists, nothing changes and any current-version rows are kept.
 */
package ru.weldalix.migration.server.metastoragescripts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.weldalix.metainfo.server.Constants;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_4_9_0__nsdprd3661 extends JavaMigrationScript
{

    @Override
    public void migrate(Connection connection) throws Exception
    {
        boolean needUpdate = false;

        try (PreparedStatement findOldStatement = connection
            .prepareStatement("select * from tbl_sys_metastorage where value_type = ? and version_ = ?"))
        {
            findOldStatement.setString(1, "flexSessionFactoryIndexInfo");
            findOldStatement.setLong(2, 0);

            try (ResultSet oldInfo = findOldStatement.executeQuery())
            {
                // next() only tests whether a row exists; the selected columns are never read.
                needUpdate = oldInfo.next();
            }
        }

        if (needUpdate)
        {
            // Must come before the update, otherwise the renumbered rows would sit beside the
            // existing current-version rows. For example, rows at 0 and at the current version end
            // as one row, the former version-0 one.
            try (PreparedStatement deleteStatement = connection
                .prepareStatement("delete from tbl_sys_metastorage where value_type = ? and version_ = ?"))
            {
                deleteStatement.setString(1, "flexSessionFactoryIndexInfo");
                deleteStatement.setLong(2, Constants.SYSTEM_METASTORAGE_TYPES_VERSION);
                deleteStatement.executeUpdate();
            }

            try (PreparedStatement updateStatement = connection
                .prepareStatement("update tbl_sys_metastorage set version_ = ? where value_type = ? and version_ = ?"))
            {
                updateStatement.setLong(1, Constants.SYSTEM_METASTORAGE_TYPES_VERSION);
                updateStatement.setString(2, "flexSessionFactoryIndexInfo");
                updateStatement.setLong(3, 0);

                updateStatement.executeUpdate();
            }
        }
    }

}
