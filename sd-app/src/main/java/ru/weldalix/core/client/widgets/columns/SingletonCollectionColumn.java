package ru.weldalix.core.client.widgets.columns;

import com.google.common.collect.Sets;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.Column;

import java.util.Collection;

/**
 * Вспомогательный шаблонный класс-обёртка для обычной колонки,
 * не меняющий её отображение, но меняющий её API.
 *
 * @param <T> обобщённый тип значений, хранимых в ячейке колонки
 */
public class SingletonCollectionColumn<T> extends Column<T, Collection<T>>
{
    /**
     * Создаёт колонку, оборачивающюю указанную через параметр.
     *
     * @param cell обобщённая ячейка, отображающая данную колонку
     */
    public SingletonCollectionColumn(final Cell<Collection<T>> cell)
    {
        super(cell);
    }

    @Override
    public Collection<T> getValue(final T object)
    {
        // Wraps the row in a one-element mutable set; a null row becomes a set holding null.
        return Sets.newHashSet(object);
    }
}
