package ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.pentaho.reporting.engine.classic.core.DataRow;
import org.pentaho.reporting.engine.classic.core.ReportDataFactoryException;
import org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.ConnectionProvider;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.reports.server.ReportsConfiguration;
import ru.weldalix.reports.server.script.TableModelWrapper;
import ru.weldalix.reports.shared.Constants;

/**
 * Источник данных отчёта на SQL с обработкой результата скриптом отчёта.
 * <p>
 * Результат запроса кладётся в таблицу {@link TableModelWrapper}; если у отчёта есть скрипт, он выполняется
 * с этой таблицей в параметре {@link Constants.SQLReportDataFactoryImpl#TABLE_PARAM}, значениями параметров
 * отчёта и текущим пользователем ("user") и может дополнить таблицу. Если таблица задана заранее
 * ({@link #setTableModel(TableModelWrapper)}, сохранённый результат отчёта), запрос не выполняется.
 */
@Component
@Scope(value = "prototype")
public class SQLReportDataFactoryImpl extends SQLReportDataFactory
{
    /**
     * Prototype scope: the script, user and table below belong to one report, so each report needs
     * its own instance.
     */
    @Inject
    private ScriptService scriptService;

    private Script script;
    private Employee user;
    private TableModelWrapper tableModel;

    @Inject
    public SQLReportDataFactoryImpl(@Named(ReportsConfiguration.CONNECTION_PROVIDER) ConnectionProvider provider)
    {
        super(provider);
    }

    public void setScript(@Nullable Script script)
    {
        this.script = script;
    }

    /**
     * Пользователь, от имени которого строится отчёт.
     */
    public void setUserUUID(@Nullable Employee user)
    {
        // May be null; the script then sees null as the user.
        this.user = user;
    }

    /**
     * Готовые данные отчёта: запрос больше не выполняется.
     */
    public void setTableModel(@Nullable TableModelWrapper tableModel)
    {
        this.tableModel = tableModel;
    }

    @Override
    public TableModelWrapper queryData(String query, DataRow parameters) throws ReportDataFactoryException
    {
        // A preset table is returned for any query name, without running SQL or the script.
        if (tableModel != null)
        {
            return tableModel;
        }
        TableModelWrapper table = new TableModelWrapper(executeQuery(query, parameters));
        if (script != null)
        {
            // Report parameters go in first, so a parameter named like the user or table binding
            // is overwritten by them.
            Map<String, Object> bindings = new HashMap<String, Object>();
            for (String name : parameters.getColumnNames())
            {
                bindings.put(name, parameters.get(name));
            }
            bindings.put(ScriptService.Constants.ACTION_USER, user);
            bindings.put(Constants.SQLReportDataFactoryImpl.TABLE_PARAM, table);
            // The script gets the same table object that is returned, so whatever it adds reaches
            // the report.
            scriptService.execute(script, bindings);
        }
        return table;
    }
}
