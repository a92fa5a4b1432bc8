/*
 * Cell table that pages 1000 rows, shows a loading image, turns off keyboard selection and gives
 * each rendered row a debug id built from its item by the function named rowIdExtractor. The same
 * function also supplies row keys to the table builder. One constructor takes an async data
 * provider and hands it to CellTable as the key provider; the other has no key provider.
 */
package ru.weldalix.core.client;

import com.google.common.base.Function;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.WithDebugIdCellTableBuilder;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.ProvidesKey;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.inject.name.Named;

import java.util.List;

import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetResourcesInitializer;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

public class CellTableWithRowsId<T, R extends CellTable.Resources> extends CellTable<T> implements DataTable<T>
{
    /**
     * Loaded once when the class initializes and shared by all tables for their loading image.
     */
    private static WidgetResources WIDGET_RESOURCES = WidgetResourcesInitializer.getResources();

    private Function<? super T, String> function;

    /**
     * @param provider
     *            поставщик данных
     * @param resourcesProvider
     *            ресурсы для таблицы
     * @param function
     *            функция получения идентификатора строки таблицы по элементу
     * @see CellTable#CellTable(int, Resources, ProvidesKey)
     */
    @AssistedInject
    public CellTableWithRowsId(@Assisted AsyncDataProvider<T> provider, Provider<R> resourcesProvider, @Named("rowIdExtractor") Function<? super T, String> function)
    {
        // 1000 is the page size. The data provider goes into the key provider slot of CellTable,
        // which accepts it because data providers supply keys.
        super(1000, resourcesProvider.get(), provider);
        setLoadingWidget();
        initTableBuilder(function);
        this.function = function;
        setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
    }

    @Inject
    public CellTableWithRowsId(Provider<R> resourcesProvider, @Named("rowIdExtractor") Function<? super T, String> function)
    {
        super(1000, resourcesProvider.get());
        setLoadingWidget();
        initTableBuilder(function);
        this.function = function;
        setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
    }

    @Override
    public CellTable<T> asWidget()
    {
        return this;
    }

    @Override
    public void clearColumns()
    {
        int size = getColumnCount();
        // Removes columns from the last index down so that the lower indexes stay valid while
        // columns are removed.
        for (int i = size - 1; i >= 0; i--)
            removeColumn(i);
    }

    public void setBodyHeight(double value, com.google.gwt.dom.client.Style.Unit unit)
    {
        getTableBodyElement().getStyle().setHeight(value, unit);
    }

    @Override
    public void setRowData(int start, List<? extends T> values)
    {
        super.setRowData(start, values);
        // Runs after the super call so the row elements exist. The row at index i gets "Row-" plus
        // the function's value for values[i] through DebugIdBuilder; an item that yields abc gives
        // Row-abc.
        for (int i = 0; i < values.size(); i++)
            DebugIdBuilder.setId(getRowElement(i), "Row-" + function.apply(values.get(i)));
    }

    private void initTableBuilder(final Function<? super T, String> function)
    {
        setTableBuilder(new WithDebugIdCellTableBuilder<T>(this, new ProvidesKey<T>()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public Object getKey(T item)
            {
                // Keys rows by the same string that builds their debug ids.
                return function.apply(item);
            }
        }));
    }

    private void setLoadingWidget()
    {
        setLoadingIndicator(new Image(WIDGET_RESOURCES.cellTableLoading()));
    }
}
