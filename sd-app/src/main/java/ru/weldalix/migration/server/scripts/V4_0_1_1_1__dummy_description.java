/*
 * Converts time intervals stored as an amount column plus a unit-code column into one bigint
 * column. It does this first for tbl_servicecall (rtime_l and rtime_t into resolutionTime), then
 * for every metaclass attribute of type dtInterval (column_l and column_i into column). migrate
 * creates each target column if it is missing and calls update only while both source columns
 * exist. update fills the target with a CASE on the unit code and then drops both sources, so a
 * second run finds nothing to convert.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.DMLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграционный скрипт, обновляющий исходную базу: преобразует старый фомрат продолжительности в новый (целочисленный)<br>
 * <br>
 */
public class V4_0_1_1_1__dummy_description extends JavaMigrationScript
{
    /**
     * Segment size passed to executeUpdateBySegment for each conversion update.
     */
    public static final int BATCH_SIZE = 10000;

    @Inject
    MetainfoService metainfoService;
    @Inject
    FlexHelper flexHelper;

    @Override
    public void migrate(final Connection connection)
        throws Exception
    {
        final DDLTool tool = new DDLTool(connection);
        final DMLTool dmlTool = new DMLTool(connection);

        // The target column must exist before the update writes into it; the existence check lets
        // a rerun skip creating it.
        if(!tool.columnExists(null, "tbl_servicecall", "resolutionTime"))
            tool.createColumn("tbl_servicecall", ColumnDescriptions.bigint("resolutionTime"));

        if(tool.columnExists(null, "tbl_servicecall", "rtime_l") //$NON-NLS-1$
           && tool.columnExists(null, "tbl_servicecall", "rtime_t")) //$NON-NLS-1$
            update(tool, dmlTool, "tbl_servicecall", "resolutionTime", "rtime_l", "rtime_t"); //$NON-NLS-1$

        for(final MetaClass metaClass : this.metainfoService.getMetaClasses())
            for(Attribute attribute : metaClass.getAttributes())
            {
                // Skips attributes inherited from a parent metaclass, so each dtInterval column is
                // handled once, in the table of the class that declares it.
                if(!attribute.getDeclaredMetaClass().equals(metaClass.getFqn())
                   || !"dtInterval".equals(attribute.getType().getCode())) //$NON-NLS-1$
                    continue;

                // The table name is tbl_ plus the metaclass id; for id abc this gives tbl_abc.
                String table = "tbl_" + metaClass.getFqn().getId(); //$NON-NLS-1$
                String column = flexHelper.getColumnName(attribute);
                if(!tool.columnExists(null, table, column))
                    tool.createColumn(table, ColumnDescriptions.bigint(column));

                if(tool.columnExists(null, table, column + "_l") //$NON-NLS-1$
                   && tool.columnExists(null, table, column + "_i")) //$NON-NLS-1$
                    update(tool, dmlTool, table, column, column + "_l", column + "_i"); //$NON-NLS-1$
            }
    }

    /**
     * to is the target column, from is the amount and messure is the unit code. For amount 5 with
     * code '2' the target gets 5 * 1000 * 60 = 300000. A code not listed, such as '6', gives 0,
     * and rows whose amount is null are left untouched.
     */
    protected void update(final DDLTool tool, final DMLTool dmlTool, final String table, final String to,
            final String from, final String messure)
        throws SQLException
    {

        String query = "update " //$NON-NLS-1$
                       + (DDLTool.isOracle()
                               ? "/*+PARALLEL */ " //$NON-NLS-1$
                               : "") //$NON-NLS-1$
                       + table + " set " + to + " = " //$NON-NLS-1$
                       + "case " + "when " + messure + " = '1' then " + from + " * " + " 1000 " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       + "when " + messure + " = '2' then " + from + " * " + " 1000 * 60 " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       + "when " + messure + " = '3' then " + from + " * " + " 1000 * 3600 " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       + "when " + messure + " = '4' then " + from + " * " + " 1000 * 3600 * 24 " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       + "when " + messure + " = '5' then " + from + " * " + " 1000 * 3600 * 24 * 30 " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       + "when " + messure + " = '7' then " + from + " * " + " 1000 * 3600 * 24 * 7 " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       + "else 0 " //$NON-NLS-1$
                       + "end " //$NON-NLS-1$
                       + "where " + from + " is not null"; //$NON-NLS-1$ //$NON-NLS-2$

        dmlTool.executeUpdateBySegment(query, table, "id", BATCH_SIZE); //$NON-NLS-1$

        // The source columns are dropped only after the update has run, since the target value is
        // computed from them.
        tool.dropColumn(null, table, from, true);
        tool.dropColumn(null, table, messure, true);
    }
}
