/*
 * Drops constraint subj_rule_ruleelement_unique from tbl_sys_planned_event by calling
 * dropConstraint directly with no existence check, so behaviour when it is absent rests on
 * DDLTool.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_2_7_0__deleteUniquePlannedEventConstraint extends JavaMigrationScript
{

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        String constraintName = "subj_rule_ruleelement_unique";
        tool.dropConstraint(null, "tbl_sys_planned_event", constraintName);
    }

}
