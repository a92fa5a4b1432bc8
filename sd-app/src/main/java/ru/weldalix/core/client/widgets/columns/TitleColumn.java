package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.inject.Inject;

import ru.weldalix.core.shared.ITitled;

/**
 * Колонка названий.
 *
 * @param <T> тип строки таблицы который отображается в колонке
 */
public class TitleColumn<T extends ITitled> extends Column<T, String>
{
    /**
     * Конструктор.
     */
    public TitleColumn()
    {
        // A fresh ClickableTextCell is made for each column, so clicks reach the column's field
        // updater.
        super(new ClickableTextCell());
    }

    /**
     * Конструктор.
     *
     * @param cell cell для колонки
     */
    @AssistedInject
    public TitleColumn(@Assisted final Cell<String> cell)
    {
        super(cell);
    }

    /**
     * Конструктор.
     *
     * @param cellProvider поставщик cell для колонки
     */
    @Inject
    public TitleColumn(final Provider<ClickableTextCell> cellProvider)
    {
        // A new cell is taken from the provider for each column instance.
        this(cellProvider.get());
    }

    @Override
    public String getValue(final T object)
    {
        // The row must be non-null; a null title is passed on to the cell unchanged.
        return object.getTitle();
    }
}
