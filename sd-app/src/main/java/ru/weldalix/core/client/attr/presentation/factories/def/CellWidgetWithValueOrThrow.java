/*
 * Wraps a cell in a CellWidget that meets HasValueOrThrow. getValueOrThrow returns the stored
 * value unchanged and never throws, and the widget always reports itself enabled. The redrawed
 * flag lets setValue make sure a requested redraw happens without repeating one. setValue clears
 * the flag, then calls the superclass, then redraws only if no redraw ran during that call.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.cellview.client.CellWidget;
import com.google.gwt.view.client.ProvidesKey;
import com.google.inject.assistedinject.Assisted;

import java.text.ParseException;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Обёртка ячейки в виджет, совместимый с виджетами. Не конвертирует значения (требуется
 * значение в формате ячейки при установке) и редактируемость не влияет ни на что.
 *
 * @param <C> тип значения ячейки
 */
public class CellWidgetWithValueOrThrow<C> extends CellWidget<C> implements HasValueOrThrow<C>
{
    /**
     * Every redraw call sets this; setValue reads it to tell whether the superclass has already
     * redrawn.
     */
    private boolean redrawed = false;

    @Inject
    protected CellWidgetWithValueOrThrow(@Assisted Cell<C> cell)
    {
        super(cell);
        // Only the injected constructor resets the style name; the other constructors keep
        // whatever CellWidget sets.
        setStyleName(null);
    }

    protected CellWidgetWithValueOrThrow(Cell<C> cell, C initialValue)
    {
        super(cell, initialValue);
    }

    protected CellWidgetWithValueOrThrow(Cell<C> cell, C initialValue, ProvidesKey<C> keyProvider)
    {
        super(cell, initialValue, keyProvider);
    }

    protected CellWidgetWithValueOrThrow(Cell<C> cell, C initialValue, ProvidesKey<C> keyProvider, Element elem)
    {
        super(cell, initialValue, keyProvider, elem);
    }

    protected CellWidgetWithValueOrThrow(Cell<C> cell, ProvidesKey<C> keyProvider)
    {
        super(cell, keyProvider);
    }

    @Override
    public C getValueOrThrow() throws ParseException
    {
        return getValue();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void redraw()
    {
        super.redraw();
        redrawed = true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {

    }

    @Override
    public void setValue(C value, boolean fireEvents, boolean redraw)
    {
        redrawed = false;
        super.setValue(value, fireEvents, redraw);
        // If the superclass call already invoked redraw, the flag is true and no second redraw
        // happens. Otherwise the redraw runs here. When redraw is false, no redraw is added here.
        if(redraw && !redrawed)
        {
            redraw();
        }
    }
}
