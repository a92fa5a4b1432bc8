/*
 * Reshapes tbl_sys_metastorage in three steps. It adds a bigint version_ column filled with 0 and
 * made not-null, drops the table's unique constraints, and makes the value column nullable. Adding
 * the column and relaxing value are each skipped when already done, while dropping the constraints
 * runs every time.
 */
package ru.weldalix.migration.server.metastoragescripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_4_8_1__nsdprd3649 extends JavaMigrationScript
{

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        createVersion(tool);
        dropConstraints(tool);
        setNullableValue(tool);
    }

    /**
     * Создает колонку version_ и выставляет ей значение 0
     */
    private void createVersion(DDLTool tool) throws Exception
    {
        // The early return keeps the step rerunnable: an existing version_ column is neither
        // refilled nor altered.
        if (tool.columnExists("tbl_sys_metastorage", "version_"))
        {
            return;
        }

        ColumnDescription version = ColumnDescriptions.bigint("version_");
        tool.createColumn("tbl_sys_metastorage", version);
        try (PreparedStatement ps = tool.getConnection().prepareStatement("update tbl_sys_metastorage set version_ = ?"))
        {
            // Всем существующим записям проставляется версия 0, затем колонка становится NotNull
            ps.setLong(1, 0);
            ps.executeUpdate();
        }

        // Only after the update: until then the new column holds null in existing rows, so a
        // not-null change would not apply.
        tool.setNullable("tbl_sys_metastorage", version, false);
    }

    /**
     * Удаляет уникальные ограничения таблицы метахранилища
     */
    private void dropConstraints(DDLTool tool) throws Exception
    {
        tool.dropUniqueConstraints("tbl_sys_metastorage");
    }

    /**
     * Разрешает null в колонке value, если он ещё не разрешён
     */
    private void setNullableValue(DDLTool tool) throws Exception
    {
        if (tool.isColumnNullable("tbl_sys_metastorage", "value"))
        {
            return;
        }

        // setNullable takes a full column description, so value is described here as flexText for
        // the change.
        ColumnDescription column = ColumnDescriptions.flexText("value");
        tool.setNullable("tbl_sys_metastorage", column, true);
    }

}
