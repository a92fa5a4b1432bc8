/*
 * Extends the default row builder of a cell table so that each row gets an id built from its
 * object's key. It also adds a preview handler that sends the browser to a column's target address
 * when that column is clicked.
 */
package com.google.gwt.user.cellview.client;

import com.google.gwt.dom.builder.shared.TableRowBuilder;
import com.google.gwt.dom.client.AnchorElement;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.user.client.Window;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ProvidesKey;

/**
 * Построитель строк таблицы, который задаёт строке идентификатор по ключу её объекта
 *
 * @param <T> тип объекта строки
 */
public class WithDebugIdCellTableBuilder<T> extends DefaultCellTableBuilder<T>
{
    private final ProvidesKey<? super T> keyProvider;

    public WithDebugIdCellTableBuilder(AbstractCellTable<T> cellTable, ProvidesKey<? super T> keyProvider)
    {
        super(cellTable);
        this.keyProvider = keyProvider;
        // Нажатие на значение колонки, которая ведёт на страницу объекта строки, открывает эту страницу;
        // ссылка внутри значения ведёт по своему адресу
        cellTable.addCellPreviewHandler(new CellPreviewEvent.Handler<T>()
        {
            @Override
            @SuppressWarnings("unchecked")
            public void onCellPreview(CellPreviewEvent<T> event)
            {
                int index = event.getColumn();
                // A column is chosen only for click events inside the column range whose target is
                // not itself an anchor; otherwise column stays null and nothing happens.
                Column<T, ?> column = "click".equals(event.getNativeEvent().getType()) && index >= 0
                        && !AnchorElement.is(event.getNativeEvent().getEventTarget())
                        && index < cellTable.getColumnCount()
                        ? cellTable.getColumn(index) : null;
                // Navigates only when the column implements HasTargetColumn and returns a non-null
                // address for this row's value.
                SafeUri url = column instanceof HasTargetColumn
                        ? ((HasTargetColumn<T>)column).getTargetUrl(event.getValue()) : null;
                if (null != url)
                {
                    Window.Location.assign(url.asString());
                }
            }
        });
    }

    @Override
    protected void addRowAttributes(TableRowBuilder row, T rowValue)
    {
        super.addRowAttributes(row, rowValue);
        // For example, a row whose key is 42 gets the id "Row-42"; a null row value or a null key
        // leaves the id unset.
        Object key = null == rowValue ? null : keyProvider.getKey(rowValue);
        if (null != key)
        {
            row.id("Row-" + key);
        }
    }
}
