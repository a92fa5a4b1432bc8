// Stand-in for the Pentaho Reporting class AbstractFunction: a named value computed while the report runs.
package org.pentaho.reporting.engine.classic.core.function;

import org.pentaho.reporting.engine.classic.core.event.ReportEvent;

/**
 * Функция отчёта: именованное значение, которое вычисляется по ходу обработки строк.
 */
public abstract class AbstractFunction
{
    private String name;

    protected AbstractFunction()
    {
    }

    protected AbstractFunction(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public abstract Object getValue();

    /** Начало обработки отчёта. */
    public void reportInitialized(ReportEvent event)
    {
    }

    /** Начало новой группы строк. */
    public void groupStarted(ReportEvent event)
    {
    }

    /** Переход к следующей строке данных. */
    public void itemsAdvanced(ReportEvent event)
    {
    }
}
