package com.google.gwt.user.cellview.client;

import com.google.gwt.dom.builder.shared.TableRowBuilder;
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
    }

    @Override
    protected void addRowAttributes(TableRowBuilder row, T rowValue)
    {
        super.addRowAttributes(row, rowValue);
        Object key = null == rowValue ? null : keyProvider.getKey(rowValue);
        if (null != key)
        {
            row.id("Row-" + key);
        }
    }
}
