/*
 * Replaces the unique constraint on tbl_sys_planned_event. It drops the old constraint, adds the
 * escalationCode (string) and escalationLevel (integer) columns when they are absent, and then
 * adds subj_rule_ruleelement_unique over four columns. The columns must exist before the
 * constraint that names them is added, which is why the constraint is added last.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_13_0__dummy_description extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        Constraint constaint = new UniqueConstraint("subj_rule_ruleelement_unique", "subject", "eventActionCode",
                "escalationCode", "escalationLevel");
        DDLTool tool = new DDLTool(connection);

        //удаляем существующий констрейнт 
        tool.dropConstraint(null, "tbl_sys_planned_event", "tbl_sys_planned_event_subject_eventactioncode_key");

        // The existence checks let the script run on a schema where either column was already
        // created.
        if (!tool.columnExists(null, "tbl_sys_planned_event", "escalationCode"))
        	tool.createColumn("tbl_sys_planned_event", ColumnDescriptions.string("escalationCode"));
        
        if (!tool.columnExists(null, "tbl_sys_planned_event", "escalationLevel"))
            tool.createColumn("tbl_sys_planned_event", ColumnDescriptions.integer("escalationLevel"));

        //создаем новый
        tool.addConstraint("tbl_sys_planned_event", constaint);
    }
}
