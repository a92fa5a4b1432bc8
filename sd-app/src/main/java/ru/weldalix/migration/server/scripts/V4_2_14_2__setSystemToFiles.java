/*
 * Adds a boolean system column to tbl_file and sets it to true for rows that
 * FileUtils.isFileSystem judges to be system files. migrate exits without changes unless tbl_file
 * and its source_uuid and relation columns all exist. The column is created and reset to false
 * only when it is missing, so a rerun keeps existing values. The marking pass runs on every call:
 * scheduleMovingFile reads each row, and for matches makeSystem updates that row by id on the same
 * connection while the select's result set is still open.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.quartz.SchedulerException;

import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Добавление поля {@code "system"} в таблицу {@code "tbl_file"} и проставление значения {@code "true"}
 * для системных файлов.
 */
public class V4_2_14_2__setSystemToFiles extends JavaMigrationScript
{
    /**
     * These names are concatenated straight into the SQL text below, so they must match the
     * schema's identifiers exactly.
     */
    private String FILE_TABLE        = "tbl_file";
    private String SOURCE_COLUMN     = "source_uuid";
    private String RELATION_COLUMN   = "relation";
    private String SYSTEM_COLUMN     = "system";
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        // Without both source columns there is nothing to judge files by, so nothing is created or
        // marked.
        if(!tool.tableExists(FILE_TABLE) 
                || !tool.columnExists(null, FILE_TABLE, SOURCE_COLUMN)
                || !tool.columnExists(null, FILE_TABLE, RELATION_COLUMN))
        {
            return;
        }

        if(!tool.columnExists(null, FILE_TABLE, SYSTEM_COLUMN))
        {
            tool.createColumn(FILE_TABLE, ColumnDescriptions.booleanColumn(SYSTEM_COLUMN));
            
            // Every existing row is set to false here, so after the pass below each row holds
            // either false or true.
            initSystemColumn(tool);
        }
        
        // Runs even when the column already existed; the pass only ever sets true, so rows marked
        // earlier stay marked.
        scheduleMovingFile(tool);
    }
    
    /**
     * Вставить всем записям в колонке поля {@code "system"} значение {@code "false"}
     */
    private void initSystemColumn(DDLTool tool) throws SQLException
    {
        PreparedStatement statement = tool.getConnection()
                .prepareStatement("update " + FILE_TABLE + " set " + SYSTEM_COLUMN + "=?");
        statement.setBoolean(1,false);
        statement.executeUpdate();
    }

    /**
     * Задать заданной записи поле {@code "system"} = {@code "true"}. 
     */
    private void makeSystem(DDLTool tool, long id) throws SQLException 
    {
            PreparedStatement statement = tool.getConnection().prepareStatement("update " + FILE_TABLE
                    + " set system=?" + " where id=?");
            try
            {
                statement.setBoolean(1,true);
                statement.setLong(2,id);
                statement.executeUpdate();
            }
            finally
            {
                statement.close();
            }
    }
    
    /**
     * Пометить системные файлы
     */
    private void scheduleMovingFile(DDLTool tool) throws SQLException, SchedulerException
    {
        PreparedStatement statement = tool.getConnection()
                .prepareStatement("select id, " + SOURCE_COLUMN + ", " + RELATION_COLUMN + " from " + FILE_TABLE);
        
        // Asks the driver to fetch rows in chunks of up to 30000 while the loop walks the whole
        // table.
        statement.setFetchSize(30000);
        
        ResultSet result = statement.executeQuery();
        
        try
        {
            while(result.next())
            {
                String source = result.getString(2);
                String relation = result.getString(3);
                // Only the source and relation strings decide; the id is read only for rows that
                // match.
                if(FileUtils.isFileSystem(source, relation))
                {
                    long id = result.getLong(1);
                    makeSystem(tool, id);
                }
            }
        }
        finally
        {
            result.close();
        }
    }
}
