/*
 * Reshapes the user advanced-list settings table so that each row records the class (cardfqn) and
 * content UUID it belongs to, and makes both part of its primary key. The steps drop the foreign
 * key and the primary key and add the columns. They then fill cardfqn from the referenced storage
 * row's classId and fill the remaining rows by matching content UUIDs against object-list contents
 * found on stored forms. Finally they delete rows still lacking cardfqn and add a four-column
 * primary key. An existing cardfqn column marks the work as done.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.ComplexPrimaryKey;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Сохранение в БД классов динамических списков.
 *
 */
public class V4_3_5_1__nsdprd2185 extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorageService;

    /**
     * Reads column 1 as the row id and column 2 as the content UUID; a null result set yields an
     * empty list rather than an exception.
     */
    private static final DDLTool.Function<ResultSet, List<Pair<Long, String>>> CONVERTER = new DDLTool.Function<ResultSet, List<Pair<Long, String>>>()
    {
        @Override
        public List<Pair<Long, String>> apply(ResultSet input) throws SQLException
        {
            List<Pair<Long, String>> result = Lists.newArrayList();
            if (input == null)
            {
                return result;
            }

            while (input.next())
            {
                result.add(Pair.create(input.getLong(1), input.getString(2)));
            }
            return result;
        }
    };
    private static final String TABLE = "tbl_sys_useradvl_settings";
    private static final String REFERENCED_TABLE = "tbl_sys_advliststorage";
    private static final String FOREIGN_KEY_COLUMN = "advlistsettings_id";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        // An existing cardfqn column means this script already ran, so it exits before touching
        // any constraint.
        if (tool.columnExists(null, TABLE, "cardfqn"))
        {
            return;
        }
        String foreignKey = tool.getForeignKeyName(TABLE, REFERENCED_TABLE, FOREIGN_KEY_COLUMN);

        // The foreign key on advlistsettings_id is looked up by table, referenced table and
        // column, and it is dropped before the columns change.
        tool.dropConstraint(null, TABLE, foreignKey);
        tool.createColumnIfNotExists(TABLE, ColumnDescriptions.string("cardfqn"));
        tool.createColumnIfNotExists(TABLE, ColumnDescriptions.string("contentUuid"));
        tool.createColumnIfNotExists(REFERENCED_TABLE, ColumnDescriptions.string("classId"));

        // The old primary key is removed here because the new one includes cardfqn and
        // contentUuid, which must first be added and filled.
        tool.dropConstraint(null, TABLE, tool.getPrimaryKeyName(TABLE));

        List<Pair<Long, String>> values = Lists.newArrayList();
        // Only storage rows with no classId need the content-UUID lookup; when the contentuuid
        // column is absent, the list stays empty and the lookup below is skipped.
        if (tool.columnExists(null, REFERENCED_TABLE, "contentuuid"))
        {
            values = tool.executeStatement(
                    "select id, " + "contentuuid" + " from " + REFERENCED_TABLE + " where classId is null",
                    Lists.<String> newArrayList(), CONVERTER);
        }

        String updateQuery = getUpdateQuery();
        String deleteQuery = getDeleteQuery();

        try (PreparedStatement updatePsmt = tool.getConnection().prepareStatement(updateQuery);
                PreparedStatement deletePsmt = tool.getConnection().prepareStatement(deleteQuery);)
        {
            // Sets cardfqn on every settings row from its storage row's classId; rows whose
            // classId is null get null here and rely on the batch below.
            updatePsmt.executeUpdate();
            LOG.info("Done query: " + updateQuery);

            if (!values.isEmpty())
            {
                Map<String, ClassFqn> advlistClasses = getAdvlistClasses();
                tool.enableBatch();
                boolean batched = false;
                // Example: pair (42, "abc"), where form content "abc" lists class X, queues an
                // update that sets cardfqn to X's id where advlistsettings_id=42; UUIDs with no
                // matching content are skipped.
                for (Pair<Long, String> value : values)
                {
                    String contentUuid = value.getRight();
                    if (advlistClasses.containsKey(contentUuid))
                    {
                        batched = true;
                        tool.executeUpdate(new StringBuilder()
                                .append("update " + TABLE + " set cardfqn='")
                                .append(advlistClasses.get(contentUuid).getId())
                                .append("' where ").append(FOREIGN_KEY_COLUMN).append("=").append(value.getLeft())
                                .toString());
                    }
                }
                // The batch is executed only if at least one update was queued.
                if (batched)
                {
                    tool.executeBatch();
                }

                tool.disableBatch();
            }

            // Rows still without cardfqn are removed because cardfqn becomes a primary key column.
            deletePsmt.executeUpdate();
            LOG.info("Done query: " + deleteQuery);

            tool.addConstraint(TABLE, new ComplexPrimaryKey("userUuid", "advlistSettings_id",
                    "contentUuid", "cardfqn"));
        }
    }

    private Map<String, ClassFqn> getAdvlistClasses()
    {
        // Object-list contents are collected from every stored "metaWindow" form, and the
        // resulting map goes from content UUID to the class FQN that the list shows.
        Collection<UIContainer> forms = metaStorageService.get("metaWindow");
        List<ObjectListBase> contents = Lists.newLinkedList();
        for (UIContainer form : forms)
        {
            getObjectListContents(form.getContent(), contents);
        }

        return CollectionUtils.convertToMap(contents, Content.UUID_EXTRACTOR,
                ObjectListBase.FQN_OF_CLASS_EXTRACTOR);
    }

    private String getDeleteQuery()
    {
        // Oracle gets a single statement with no trailing semicolon; the other dialects get a
        // terminated delete, and on MSSQL the same string also makes cardfqn not null.
        if (DDLTool.isOracle())
        {
            return " delete from " + TABLE + " where cardfqn is null";
        }

        String result = "delete from " + TABLE + " where cardfqn is null;";

        if (DDLTool.isMSSQL())
        {
            result += " alter table " + TABLE + " alter column cardfqn varchar(255) not null";
        }

        return result;
    }

    private void getObjectListContents(Content parent, List<ObjectListBase> contents)
    {
        // Recursion stops at an object list, so contents nested inside one are not searched; any
        // other content is walked depth-first through getChilds.
        if (parent instanceof ObjectListBase)
        {
            contents.add((ObjectListBase)parent);
            return;
        }

        for (Content child : parent.getChilds())
        {
            getObjectListContents(child, contents);
        }
    }

    private String getUpdateQuery()
    {
        // Oracle takes a table alias without the AS keyword, so it gets its own form of the
        // correlated update.
        if (DDLTool.isOracle())
        {
            return "update " + TABLE + " u set cardfqn= (select classid from " + REFERENCED_TABLE +
                " a where a.id = u." + FOREIGN_KEY_COLUMN + ")";
        }

        return "update " + TABLE + " set cardfqn= (select a.classId from " + REFERENCED_TABLE +
            " as a where a.id = " + TABLE + "." + FOREIGN_KEY_COLUMN + ");";
    }
}
