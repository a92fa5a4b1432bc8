/*
 * Removes duplicate rows from tbl_sys_filehash that share the same hash value. First, every file
 * pointing at one of the duplicated rows is repointed to the row with the highest id for that
 * hash. Then every hash row that no file references is deleted, which covers the duplicates just
 * abandoned as well as hashes with no file at all. The order matters: deleting first would keep
 * duplicates that files still point to. Nothing runs when the hash table is missing.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт для связывания файлов с одним найденным экземпляром хэша и удаления не связанных с файлами и дубликатов хэшей.
 */
public class V4_4_2__NSDPRD_3197 extends JavaMigrationScript
{
    private static final String FILEHASH_TABLE = "tbl_sys_filehash";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        if (tool.tableExists(FILEHASH_TABLE))
        {
            linkFilesToSingleFileHash(connection);

            deleteOrphanedFileHashes(connection);
        }
    }

    /**
     * Удаление не связанных с файлами хэшей
     */
    private void deleteOrphanedFileHashes(Connection connection) throws SQLException
    {
        // The left join leaves tbf.id null for exactly those hash rows that no file references.
        PreparedStatement idsFroDeleteStatement =
            connection.prepareStatement("select fh2.id from tbl_sys_filehash fh2 "
                + "LEFT JOIN tbl_file tbf on tbf.hash_id = fh2.id where tbf.id is null");
        try (ResultSet result = idsFroDeleteStatement.executeQuery())
        {
            List<String> idsFroDelete = Lists.newArrayList();

            while (result.next())
            {
                idsFroDelete.add(String.valueOf(result.getLong(1)));
            }
            // Ids go into IN lists of at most 1000 entries, the limit Oracle sets on an IN list.
            // For example, 2500 ids give three DELETE statements of 1000, 1000 and 500 ids.
            List<List<String>> dividedIds = Lists.partition(idsFroDelete, 1000);
            for (List<String> idsPart : dividedIds)
            {
                PreparedStatement statement = connection.prepareStatement(
                    "DELETE FROM tbl_sys_filehash WHERE id in (" + StringUtilities.join(idsPart) + ")");
                statement.executeUpdate();
            }
        }
    }

    /**
     * Связать файлы с хэшем с максимальным id среди одинаковых хэшей (производится раздельно для Oracle и других БД)
     */
    private void linkFilesToSingleFileHash(Connection connection) throws SQLException
    {
        PreparedStatement statement;
        // Oracle gets the WITH clause inside the scalar subquery, while the other databases get it
        // in front of UPDATE; both compute the same target. Example: hash rows 5 and 9 share a
        // hash, so files with hash_id 5 or 9 both get 9. Files whose hash is unique are excluded
        // by the WHERE clause and keep their value.
        if (DDLTool.isOracle())
        {
            statement = connection.prepareStatement(
                "UPDATE tbl_file SET hash_id = "
                    + "(WITH numbered_hashes AS (SELECT fh.id id, fh.hash hash "
                    + "FROM tbl_sys_filehash fh WHERE EXISTS (SELECT NULL FROM tbl_sys_filehash  "
                    + "WHERE hash = fh.hash GROUP BY hash HAVING COUNT(*) > 1)) "
                    + "SELECT MAX(nhs.id) FROM numbered_hashes nhs WHERE nhs.hash IN "
                    + "(SELECT inhs.hash FROM numbered_hashes inhs WHERE id = hash_id)) "
                    + "WHERE hash_id IN (SELECT fh1.id FROM tbl_sys_filehash fh1 "
                    + "WHERE EXISTS (SELECT NULL FROM tbl_sys_filehash  WHERE hash = fh1.hash GROUP BY hash HAVING COUNT(*) > 1))");
        }
        else
        {
            statement = connection.prepareStatement("WITH numbered_hashes AS (SELECT id id, hash hash "
                + "FROM tbl_sys_filehash WHERE hash IN ((SELECT hash FROM tbl_sys_filehash GROUP BY hash "
                + "HAVING COUNT(*) > 1)))\nUPDATE tbl_file SET hash_id =\n"
                + "(SELECT MAX(nhs.id) FROM numbered_hashes nhs WHERE nhs.hash IN "
                + "(SELECT inhs.hash FROM numbered_hashes inhs WHERE id = hash_id)) \n"
                + "WHERE hash_id IN (SELECT id FROM numbered_hashes);");
        }
        statement.executeUpdate();
    }
}
