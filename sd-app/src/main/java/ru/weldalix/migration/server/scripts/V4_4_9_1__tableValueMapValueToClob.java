package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.Types;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.DMLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Перевод колонки {@code val} таблицы {@code tbl_valuemap_values} в тип длинного текста
 * 
 */
public class V4_4_9_1__tableValueMapValueToClob extends JavaMigrationScript
{
    private static final String TABLE = "tbl_valuemap_values";
    private static final String COLUMN = "val";
    private static final String TMP_COLUMN = "tmp_val";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        DMLTool dTool = new DMLTool(connection);

        // Types.NULL here means the type could not be determined, and the column is then left
        // alone.
        int columnType = tool.getColumnType(null, TABLE, COLUMN);
        // Converts only an existing column that is not yet long text: on Oracle anything other
        // than CLOB, elsewhere only VARCHAR.
        if (columnType != Types.NULL && tool.columnExists(null, TABLE, COLUMN)
                && ((DDLTool.isOracle() && Types.CLOB != columnType)
                    || (!DDLTool.isOracle() && Types.VARCHAR == columnType)))
        {
            // Создаем временную колонку с типом длинного текста
            tool.createColumn(TABLE, ColumnDescriptions.flexText(TMP_COLUMN));
            // перенос данных из старой колонки во временную
            dTool.copyColumn(TABLE, TMP_COLUMN, COLUMN);
            // удаляем старую колонку
            tool.dropColumn(null, TABLE, COLUMN, false);
            // переименовываем временную колонку обратно в исходную
            tool.renameColumn(TABLE, TMP_COLUMN, COLUMN);
        }
    }
}
