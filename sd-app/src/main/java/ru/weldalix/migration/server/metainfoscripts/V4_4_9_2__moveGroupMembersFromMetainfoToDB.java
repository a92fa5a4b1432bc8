/*
 * Moves security group membership out of the stored group entries into a new table,
 * tbl_sys_group_members. The table is created first. Then each stored group's employee, OU and
 * team uuid lists are split into batches. Each batch is checked against the matching object table,
 * and only uuids whose objects still exist are inserted as rows of member uuid and group code. The
 * insert is built in one of two SQL forms, chosen by the database type, and each row gets an id
 * from the dialect's sequence.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hibernate.DDLDialect;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.NotNullConstraint;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.core.server.hibernate.table.TableDescription;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.store.sec.GroupEntry;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт, позволяющий хранить состав группы в БД, вместо того, чтобы заливать это в метаинфу
 *
 */
public class V4_4_9_2__moveGroupMembersFromMetainfoToDB extends JavaMigrationScript
{
    private static final String GRP_MEMBERS_TABLE = "tbl_sys_group_members";
    public static final String MEMBER_UUID_COLUMN = "member_uuid";
    public static final String GROUP_CODE_COLUMN = "grp_code";

    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    private DDLDialect ddlDialect;

    /**
     * Sets the members per batch. A group of 250 employees gives batches of 100, 100 and 50, and
     * each batch makes one lookup query and at most one insert.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Turns the numeric ids into text for the IN list of the existence query.
     */
    private static final Function<Long, String> LONG_TO_STR = new Function<Long, String>()
    {
        @Override
        public String apply(Long input)
        {
            return String.valueOf(input);
        }
    };

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        createMembersTable(tool);

        @SuppressWarnings("unchecked")
        Collection<GroupEntry> groups = metaStorageService.get("SecGroupEntry");
        for (GroupEntry grp : groups)
        {
            // The last argument is both the object table suffix and the uuid prefix; for example,
            // employee means table tbl_employee.
            updateGrpMembers(tool, grp, grp.getEmployees(), connection, "employee");
            updateGrpMembers(tool, grp, grp.getOUs(), connection, "ou");
            updateGrpMembers(tool, grp, grp.getTeams(), connection, "team");
        }
    }

    private void createMembersTable(DDLTool tool) throws SQLException
    {
        // id is a not-null primary key, filled from the dialect's sequence value for each inserted
        // row; both text columns are also not null.
        ColumnDescription idColumn = ColumnDescriptions.bigint("id").addConstraint(new PrimaryKeyConstraint("id"))
                .addConstraint(new NotNullConstraint());
        tool.createTable(new TableDescription(GRP_MEMBERS_TABLE, ColumnDescriptions.string(MEMBER_UUID_COLUMN)
                .addConstraint(new NotNullConstraint()), ColumnDescriptions.string(GROUP_CODE_COLUMN)
                .addConstraint(new NotNullConstraint()), idColumn));
    }

    /**
     * Возвращает uuid только тех участников, объекты которых существуют в соответствующей таблице,
     * так как в метаинформации могут оставаться uuid уже отсутствующих в системе объектов.
     */
    private List<String> getExistedMembersUUIDs(Connection connection, String uuidPrefix, List<String> membersPart)
            throws SQLException
    {
        // Each uuid is turned into its numeric id, which is what the object table's id column is
        // matched against.
        Collection<Long> membersIds = Collections2.transform(membersPart, UuidHelper.TO_ID);
        List<String> existedMembers = Lists.newArrayList();
        try (PreparedStatement existedIds = connection
                .prepareStatement("select id from tbl_" + uuidPrefix + " where id in ("
                        + StringUtilities.join(membersIds, LONG_TO_STR) + ")");
             ResultSet result = existedIds.executeQuery())
        {
            while (result.next())
            {
                // Found ids are turned back into uuids with the same prefix, so the result holds
                // only members present in the table, in the order the query returns them.
                existedMembers.add(UuidHelper.toUuid(result.getLong(1), uuidPrefix));
            }
        }
        return existedMembers;
    }

    /**
     * Экранирует одинарные кавычки для подстановки значения в строковый литерал SQL.
     */
    private static String escapeSql(String value)
    {
        // For example, a code of it's becomes it''s, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private void updateGrpMembers(DDLTool tool, GroupEntry grp, List<String> members, Connection connection,
            String uuidPrefix) throws SQLException
    {
        // An empty list returns before any query is built, since the IN list would have no values.
        if (members.isEmpty())
        {
            return;
        }
        // MSSQL and Postgres get a single INSERT with several value rows; every other database
        // gets the INSERT ALL ... SELECT * FROM dual form.
        if (DDLTool.isMSSQL() || DDLTool.isPostgres())
        {
            for (List<String> membersPart : Lists.partition(members, BATCH_SIZE))
            {
                List<String> existedMembers = getExistedMembersUUIDs(connection, uuidPrefix, membersPart);
                if (existedMembers.isEmpty())
                {
                    // A batch with no surviving members is skipped, so no INSERT without value
                    // rows is ever built.
                    continue;
                }
                StringBuilder updateGrpMembers = new StringBuilder(
                        "INSERT INTO tbl_sys_group_members (id, member_uuid, grp_code) VALUES ");
                for (String member : existedMembers)
                {
                    // A new sequence value is fetched for every row, so a batch of 100 members
                    // makes 100 sequence calls before the insert.
                    updateGrpMembers.append('(').append(ddlDialect.getNextSequenceValue(connection))
                            .append(", '");
                    updateGrpMembers.append(member).append("', '").append(escapeSql(grp.getCode())).append("'),");
                }
                // Removes the comma after the last value row, so (1, 'a', 'g'),(2, 'b', 'g'), ends
                // as (2, 'b', 'g').
                updateGrpMembers.deleteCharAt(updateGrpMembers.length() - 1);
                tool.executeUpdate(updateGrpMembers.toString());
            }
        }
        else
        {
            for (List<String> membersPart : Lists.partition(members, BATCH_SIZE))
            {
                StringBuilder updateGrpMembers = new StringBuilder("INSERT ALL ");
                List<String> existedMembers = getExistedMembersUUIDs(connection, uuidPrefix, membersPart);
                if (existedMembers.isEmpty())
                {
                    continue;
                }
                for (String member : existedMembers)
                {
                    updateGrpMembers
                            .append(" INTO tbl_sys_group_members (id, member_uuid, grp_code) VALUES");
                    updateGrpMembers.append(" (").append(ddlDialect.getNextSequenceValue(connection))
                            .append(", '");
                    updateGrpMembers.append(member).append("', '").append(escapeSql(grp.getCode())).append("')");
                }
                // INSERT ALL needs a trailing subquery. Selecting from dual supplies one row, so
                // each INTO clause inserts exactly one row.
                updateGrpMembers.append(" SELECT * FROM dual");
                tool.executeUpdate(updateGrpMembers.toString());
            }
        }
    }
}
