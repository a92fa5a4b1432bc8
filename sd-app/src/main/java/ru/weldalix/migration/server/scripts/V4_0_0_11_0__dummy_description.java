/*
 * Sets new column types on the two auxiliary columns of each hyperlink flex attribute returned by
 * flexHelper: an existing "_t" column becomes a 64-character string and an existing "_u" column a
 * 512-character string. migrate builds one DDLTool on the given connection. It hands that tool to
 * the Block built by updateColumns, which is then applied to each attribute in turn. A suffix
 * column that is absent is skipped rather than created.
 */
package ru.weldalix.migration.server.scripts;

import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;

public class V4_0_0_11_0__dummy_description extends JavaMigrationScript
{
    @Inject
    FlexHelper flexHelper;

    @Inject
    MetainfoMigrationUtils migrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        FunctionalIterables.make(flexHelper.getHyperlinkFlexAttributes()).each(updateColumns(tool));
    }

    private String buildColumnName(String columnName, String suffix)
    {
        // Joins the base name and suffix with an underscore; for example, column "attr" with
        // suffix "t" gives "attr_t".
        return columnName + '_' + suffix;
    }

    private Block<Attribute> updateColumns(final DDLTool tool)
    {
        return new Block<Attribute>()
        {
            @Override
            public void apply(Attribute input)
            {
                // The table and the column name both come from the declaring metaclass, so an
                // inherited attribute is looked up in the table of the class that declared it.
                String tableName = migrationUtils.getTableName(input.getDeclaredMetaClass());
                String columnName = FlexHelper.getColumnName(input.getDeclaredMetaClass(), input.getCode());
                try
                {
                    if (tool.columnExists(null, tableName, buildColumnName(columnName, "t")))
                    {
                        tool.changeColumnType(null, tableName,
                                ColumnDescriptions.string(buildColumnName(columnName, "t"), 64));
                    }
                    if (tool.columnExists(null, tableName, buildColumnName(columnName, "u")))
                    {
                        tool.changeColumnType(null, tableName,
                                ColumnDescriptions.string(buildColumnName(columnName, "u"), 512));
                    }
                }
                catch (SQLException e)
                {
                    // Block.apply declares no checked exceptions, so the SQLException is wrapped
                    // in FxException; throwing it stops the iteration and the rest of migrate.
                    throw new FxException(e.getLocalizedMessage(), e);
                }
            }
        };
    }
}
