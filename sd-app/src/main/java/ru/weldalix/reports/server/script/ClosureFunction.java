package ru.weldalix.reports.server.script;

import com.google.common.collect.Lists;

import groovy.lang.Closure;

import java.util.List;

import org.pentaho.reporting.engine.classic.core.DataRow;
import org.pentaho.reporting.engine.classic.core.event.ReportEvent;
import org.pentaho.reporting.engine.classic.core.function.AbstractFunction;

/**
 * Функция для PentahoReport, позволяет переопределить метод получения итоговых значений в колонке
 */
public class ClosureFunction extends AbstractFunction
{

    /**
     * Список строк группировки.
     */
    List<DataRow> rows = Lists.newArrayList();

    /**
     * Замыкание для подсчета итогового значения в колонке
     */
    Closure<Object> closure;

    /**
     * Тип функции
     */
    ClosureFunctionType type;

    /**
     * Основной конструктор.
     *
     * @param name имя функции
     * @param closure замыкание для подсчета значения
     * @param type тип функции.
     */
    public ClosureFunction(String name, Closure<Object> closure, ClosureFunctionType type)
    {
        super(name);
        this.closure = closure;
        this.type = type;
    }

    /**
     * @return результат вызова замыкания для накопленных строк
     */
    @Override
    public Object getValue()
    {
        // Called on every getValue, so the closure sees only the rows accumulated so far. For
        // GROUP that means the current group, and for TOTAL every row since report start.
        return closure.call(rows);
    }

    /**
     * Реагирует на начало группы {@link #groupStarted(ReportEvent)}
     */
    @Override
    public void groupStarted(final ReportEvent event)
    {
        // TOTAL functions ignore group starts and keep accumulating until the next
        // reportInitialized.
        if (type == ClosureFunctionType.GROUP)
        {
            rows = Lists.newArrayList(); // обработка новой группы
        }
    }

    /**
     * Реагирует на изменение строки {@link #itemsAdvanced(ReportEvent)}.
     * <p>
     * Добавляет текущую строку в список строк группировки.
     */
    @Override
    public void itemsAdvanced(final ReportEvent event)
    {
        // Every advanced row is appended whatever the type, so memory grows with the rows in the
        // group or report.
        rows.add(event.getDataRow());
    }

    /**
     * Реагирует на инициализацию отчета {@link #reportInitialized(ReportEvent)}.
     * <p>
     * Сбрасывает список строк группировки.
     */
    @Override
    public void reportInitialized(final ReportEvent event)
    {
        // Starts from an empty list, so rows from an earlier run of the report are not carried
        // over.
        rows = Lists.newArrayList();
    }
}
