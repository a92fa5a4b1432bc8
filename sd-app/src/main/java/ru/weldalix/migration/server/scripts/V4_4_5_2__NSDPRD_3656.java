/*
 * Creates tbl_sys_objectgraphstorage and moves into it every tbl_sys_metastorage row whose
 * value_type is objectGraphPersonalSettings, copying id, value_key and value. Those rows are then
 * deleted from the source table. When the target table already exists the method returns at once,
 * so neither the copy nor the delete runs again.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.NotNullConstraint;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;
import ru.weldalix.core.server.hibernate.table.TableDescription;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграция значений параметров страницы "Граф объектов" в отдельную таблицу
 */
public class V4_4_5_2__NSDPRD_3656 extends JavaMigrationScript
{
    private static final String TABLE = "tbl_sys_objectgraphstorage";

    private static final String ID = "id";
    private static final String KEY = "value_key";
    private static final String VALUE = "value";

    private static final String TYPE = "objectGraphPersonalSettings";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        if (tool.tableExists(TABLE))
        {
            return;
        }

        ColumnDescription id = ColumnDescriptions.bigint(ID);
        id.addConstraint(new NotNullConstraint());
        // id is the non-null primary key, and copied rows keep their metastorage ids.
        id.addConstraint(new PrimaryKeyConstraint(ID));

        ColumnDescription key = ColumnDescriptions.string(KEY);
        // value_key must be unique and non-null, so a source row with a duplicate or null key
        // makes the insert fail.
        key.addConstraint(new UniqueConstraint("objectgraphstorage_value_kt", KEY));
        key.addConstraint(new NotNullConstraint());

        ColumnDescription value = getDescriptionColumn(VALUE);
        value.addConstraint(new NotNullConstraint());

        TableDescription tableDescription = new TableDescription(TABLE, id, key, value);
        tool.createTable(tableDescription);

        // The insert runs before the delete, and both use the same value_type parameter, so the
        // delete targets the rows the insert copied.
        try (PreparedStatement insertStatement = tool.getConnection().prepareStatement("INSERT INTO " + TABLE + " ("
            + ID + ", " + KEY + ", " + VALUE + ") " + "SELECT " + ID + ", " + KEY + ", " + VALUE
            + " from tbl_sys_metastorage where value_type = ?"))
        {
            insertStatement.setString(1, TYPE);
            insertStatement.executeUpdate();
        }

        try (PreparedStatement deleteStatement =
            tool.getConnection().prepareStatement("delete from tbl_sys_metastorage where value_type =?"))
        {
            deleteStatement.setString(1, TYPE);
            deleteStatement.executeUpdate();
        }
    }

    /**
     * Oracle gets a CLOB column and other databases a long varchar, to hold the setting text.
     */
    private ColumnDescription getDescriptionColumn(String columnName)
    {
        return DDLTool.isOracle() ? ColumnDescriptions.clob(columnName) : ColumnDescriptions.longVarchar(columnName);
    }
}
