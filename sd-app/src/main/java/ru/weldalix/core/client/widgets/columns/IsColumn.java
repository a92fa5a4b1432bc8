package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.user.cellview.client.Column;

/**
 * Интерфейс для классов, которые несут в себе колонку и предоставляет к ней доступ
 * @param <V> тип строки таблицы
 * @param <T> тип колонки
 */
public interface IsColumn<V, T>
{
    /** @return колонка */
    Column<V, T> asColumn();
}
