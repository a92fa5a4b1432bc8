/*
 * Rebuilds subj_rule_ruleelement_unique on tbl_sys_planned_event so that it also covers
 * timerAttrCode. The constraint of that name is dropped first, timerAttrCode is added as a string
 * column if absent, and the constraint is recreated over five columns. The drop must come first
 * because the new constraint reuses the same name, and the column must exist before the constraint
 * refers to it.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_14_2__dummy_description extends JavaMigrationScript
{
    @Override
    public void migrate(Connection connection) throws Exception
    {
        Constraint constaint = new UniqueConstraint("subj_rule_ruleelement_unique", "subject", "eventActionCode",
                "escalationCode", "timerAttrCode", "escalationLevel");
        DDLTool tool = new DDLTool(connection);
        //удаляем существующий констрейнт 
        tool.dropConstraint(null, "tbl_sys_planned_event", "subj_rule_ruleelement_unique");

        //создаем колонку
        tool.createColumnIfNotExists("tbl_sys_planned_event", ColumnDescriptions.string("timerAttrCode"));
        //создаем новый
        tool.addConstraint("tbl_sys_planned_event", constaint);
    }
}
