/*
 * Renames the join tables of many-to-many flex attributes from an older naming scheme to the name
 * the flex helper now computes. For each attribute it rebuilds the old name locally and asks the
 * flex helper for the current one. It renames only when the two differ and the old table is
 * present, so tables already renamed or never created are left alone.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_3__dummy_description extends JavaMigrationScript
{
    @Inject
    FlexHelper flexHelper;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        for(Attribute attribute : flexHelper.getManyToManyFlexAttributes())
        {
            String oldTableName = getTableNameOld(attribute.getMetaClass(), attribute);
            String newTableName = flexHelper.getTableName(attribute.getMetaClass(), attribute);

            if(!ObjectUtils.equals(oldTableName, newTableName) && tool.tableExists(oldTableName))
            {
                tool.renameTable(oldTableName, newTableName);
            }
        }
    }

    /**
     * Расчитывает имя таблицы в старом формате
     *
     * @param metaClass Класс атрибута flex метакласса
     * @param attribute Атрибут flex метакласса
     */
    private String getTableNameOld(MetaClass metaClass, Attribute attribute)
    {
        // A blank or whitespace-only case counts as no case: for id serviceCall and attribute code
        // files the old name is tbl_serviceCall_files, while with case incident it becomes
        // tbl_serviceCall$incident_files.
        boolean notCase = StringUtilities.isEmptyTrim(metaClass.getFqn().getCase());
        //@formatter:off
        StringBuilder builder = new StringBuilder("tbl_")
                        .append(notCase ? metaClass.getFqn().getId()
                                : metaClass.getFqn().getId() + "$" + metaClass.getFqn().getCase());
        //@formatter:on
        builder.append('_').append(attribute.getCode());

        return builder.toString();
    }
}
