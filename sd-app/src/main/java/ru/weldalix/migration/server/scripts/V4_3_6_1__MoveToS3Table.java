/*
 * Clears the storage value 's3' on tbl_file rows whose key is listed in tbl_sys_move_to_s3, then
 * drops tbl_sys_move_to_s3. migrate does nothing unless both tables exist. changeStorageFromS3ToDB
 * also returns early when the storage or file_uuid column is missing, but the table is dropped
 * afterwards all the same.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Сбросить хранилище s3 для оставшихся файлов в таблице tbl_file, 
 * которые находятся в таблице tbl_sys_move_to_s3. Удалить таблицу tbl_sys_move_to_s3.
 */
public class V4_3_6_1__MoveToS3Table extends JavaMigrationScript
{
    
    private static final Logger LOG = LoggerFactory.getLogger(V4_3_6_1__MoveToS3Table.class);
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        // A size of zero from getTables means the table is absent, and the script then leaves both
        // tables untouched.
        if(tool.getTables(null, "tbl_sys_move_to_s3").size() == 0
                || tool.getTables(null, "tbl_file").size() == 0)
        {
            return;
        }
        
        changeStorageFromS3ToDB(tool);
        deleteMoveToS3Table(tool);
    }

    private void changeStorageFromS3ToDB(DDLTool tool) throws Exception
    {
        if (!tool.getColumns(null, null, "tbl_file").contains("storage")
                || !tool.getColumns(null, null, "tbl_sys_move_to_s3").contains("file_uuid"))
        {
            return;
        }
        // A row matches when "file$" followed by its id is in file_uuid, so id 42 matches
        // "file$42"; only rows whose storage is exactly 's3' are set to null.
        String query = "UPDATE tbl_file SET storage = null WHERE storage = 's3' AND " 
                + concat() + " in "
                + "(SELECT file_uuid FROM tbl_sys_move_to_s3)";

        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            psmt.executeUpdate();
            LOG.info("Change storage: " + query);
        }
    }

    /**
     * Builds that key expression for the current database: MSSQL joins with + after converting id
     * to varchar(100), the others use CONCAT.
     */
    private String concat()
    {
        if (DDLTool.isMSSQL())
        {
            // для MSSQL id явно приводится к строке
            return "('file$' + CONVERT(varchar(100), id))";
        }
        else
        {
            return "CONCAT('file$',id)";
        }
    }
    
    private void deleteMoveToS3Table(DDLTool tool) throws SQLException
    {
        // Runs even when the update above was skipped for a missing column.
        String query = "drop table tbl_sys_move_to_s3";
        
        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            psmt.execute();
            LOG.info("Drop table: " + query);
        }
    }

}
