/*
 * Copies report templates from the template column of tbl_report_instance into a new blob column,
 * template_data, one row at a time, then drops template. It runs only when template exists and
 * template_data does not, so after a completed run it returns at once. Each row's bytes are
 * written by id through DMLTool.setBytesInBlob while the select's result set is still open.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.DMLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Перенос шаблонов отчетов в новое поле template_data
 */
public class V4_3_8_22_0__NSDPRD_3356 extends JavaMigrationScript
{

    private static final String TABLE = "tbl_report_instance";
    private static final String COLUMN = "template";
    private static final String NEW_COLUMN = "template_data";
    
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool ddlTool = new DDLTool(connection);
        DMLTool dmlTool = new DMLTool(connection);
        if(!ddlTool.columnExists(TABLE, COLUMN) || ddlTool.columnExists(TABLE, NEW_COLUMN))
        {
            return;
        }
        
        // The new column is created before the copy loop, which writes into it.
        ddlTool.createColumn(TABLE, ColumnDescriptions.blob(NEW_COLUMN));
        String sql = "select id, " 
                + COLUMN
                + " from " 
                + TABLE;
        
        try(Statement st = connection.createStatement();)
        {
            ResultSet rs = st.executeQuery(sql);
            while(rs.next())
            {
                long id = rs.getLong("id");
                // The bytes are read as they are and passed on unchanged, null included.
                byte[] templateData = rs.getBytes(COLUMN);
                dmlTool.setBytesInBlob(TABLE, NEW_COLUMN, templateData, id);
            }
            rs.close();
        }
        
        // Reached only after the loop ends, so an exception while copying leaves template in
        // place.
        ddlTool.dropColumn(null, TABLE, COLUMN, false);
    }

}
