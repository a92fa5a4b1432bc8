/*
 * Sets escalationLevel to 0 on each tbl_sys_planned_event row where it is null, but only if the
 * column exists. Levels that are not null keep their values, so running the script again has no
 * further effect.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_18_0__dummy_description extends JavaMigrationScript
{
    private static final String ESCALATION_LEVEL = "escalationLevel";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        if (tool.columnExists(null, "tbl_sys_planned_event", ESCALATION_LEVEL))
        {
            tool.executeUpdate("UPDATE tbl_sys_planned_event SET " + ESCALATION_LEVEL + "=0 WHERE " + ESCALATION_LEVEL
                    + " IS NULL");
        }
    }
}
