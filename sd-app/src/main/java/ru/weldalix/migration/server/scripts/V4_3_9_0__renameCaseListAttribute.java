/*
 * Walks every metaclass and each attribute that flexSessionFactoryHelper lists for it, and renames
 * storage according to the attribute type. For a caseList attribute it renames the separate table
 * from the "tbl_<fqn id>_<attribute code>" form to the name FlexHelper computes. For hyperlink,
 * timer and backTimer attributes it builds the index-column names from the attribute's column name
 * plus fixed suffixes, and shortens each name longer than 30 characters with cropColumnName.
 * Attributes of other types are left alone. Each rename is skipped when its source is gone or its
 * target already exists, so a second run changes nothing.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.spi.FlexSessionFactoryHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;

/**
 * Скрипт для переименования таблицы для типа списка обращений (caseList)
 * из вида "tbl_ + fqnId + _ + attributeCode" к имени, которое строит FlexHelper.
 * Также изменяет наименование индекс-колонок для атрибутов типов hyperlink, timer и backTimer,
 * если длина их имени превышает 30 символов.
 */
public class V4_3_9_0__renameCaseListAttribute extends JavaMigrationScript
{
    //Количество удаляемых символов при очистке корневой части имени атрибута от лишних символов, начиная с последнего
    private static final int SYMBOLS_TO_REMOVE = 1;

    private static final Logger logger = LoggerFactory.getLogger(V4_3_9_0__renameCaseListAttribute.class);

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private FlexHelper flexHelper;

    @Inject
    private FlexSessionFactoryHelper flexSessionFactoryHelper;

    @Inject
    private MetainfoMigrationUtils migrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        for (MetaClass cls : metainfoService.getMetaClasses())
        {
            for (Attribute attr : flexSessionFactoryHelper.listHbmAttributes(cls))
            {
                String code = attr.getType().getCode();
                // Table of the class being walked. Only the column renames below use it; the
                // caseList branch builds its own names.
                String tableName = migrationUtils.getTableName(cls.getFqn());
                switch (code)
                {
                    case "caseList":
                        // The old name takes its id from the attribute's own metaclass, while the
                        // new name is computed for cls.
                        String oldName = "tbl_" + attr.getMetaClass().getFqn().getId() + "_"
                            + attr.getCode();
                        String newName = flexHelper.getTableName(cls, attr);
                        // Equal names need no rename. A missing old table means it was already
                        // renamed or never created, so running again is harmless.
                        if (!oldName.equals(newName) && tool.tableExists(oldName))
                        {
                            tool.renameTable(oldName, newName);
                            logger.info("from " + oldName + " to " + newName);
                        }
                        break;

                    case "hyperlink":
                        List<String> oldNames = getHyperlinkIndexColumnOldNames(attr);
                        renameInvalidOldColumns(tool, tableName, oldNames);
                        break;

                    case "timer":
                        oldNames = getTimerIndexColumnOldNames(attr);
                        renameInvalidOldColumns(tool, tableName, oldNames);
                        break;

                    case "backTimer":
                        oldNames = getBackTimerIndexColumnOldNames(attr);
                        renameInvalidOldColumns(tool, tableName, oldNames);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Cuts SYMBOLS_TO_REMOVE characters from the end of the part before the last underscore and
     * keeps the suffix from that underscore on. Example: a 29-character prefix plus "_l" is 31
     * characters; lastIndexOf finds the underscore at 29, the prefix drops to 28 characters, and
     * the result is 30 characters ending in "_l". Math.min keeps the cut from going past an empty
     * prefix. Names passed here always end in an underscore suffix from the getters below, so the
     * index is never -1.
     */
    private String cropColumnName(String oldColumnName)
    {
        int index = oldColumnName.lastIndexOf('_');
        String postfix = oldColumnName.substring(index);
        String oldPrefix = oldColumnName.substring(0, index);
        return oldPrefix.substring(0, oldPrefix.length() - Math.min(SYMBOLS_TO_REMOVE, oldPrefix.length())) + postfix;
    }

    /**
     * A backTimer attribute has four index columns: its column name with the suffixes _l, _b, _d
     * and _s.
     */
    private List<String> getBackTimerIndexColumnOldNames(Attribute attr)
    {
        String prefix = FlexHelper.getColumnName(attr);
        return Lists.newArrayList(prefix + "_l", prefix + "_b", prefix + "_d", prefix + "_s");
    }

    /**
     * A hyperlink attribute has two index columns, with the suffixes _t and _u.
     */
    private List<String> getHyperlinkIndexColumnOldNames(Attribute attr)
    {
        String prefix = FlexHelper.getColumnName(attr);
        return Lists.newArrayList(prefix + "_t", prefix + "_u");
    }

    /**
     * A timer attribute has three index columns, with the suffixes _l, _b and _s.
     */
    private List<String> getTimerIndexColumnOldNames(Attribute attr)
    {
        String prefix = FlexHelper.getColumnName(attr);
        return Lists.newArrayList(prefix + "_l", prefix + "_b", prefix + "_s");
    }

    /**
     * Renames each listed column longer than 30 characters to its cropped name. Names of 30
     * characters or fewer stay as they are.
     */
    private void renameInvalidOldColumns(DDLTool tool, String tableName, List<String> oldNames)
        throws SQLException
    {
        for (String oldColumnName : oldNames)
        {
            if (oldColumnName.length() <= 30)
            {
                continue;
            }

            String newColumnName = cropColumnName(oldColumnName);
            // When the cropped column already exists the rename is skipped, so a repeated run does
            // not fail on a name clash.
            if (!tool.columnExists(tableName, newColumnName))
            {
                tool.renameColumn(tableName, oldColumnName, newColumnName);
            }
        }
    }
}
