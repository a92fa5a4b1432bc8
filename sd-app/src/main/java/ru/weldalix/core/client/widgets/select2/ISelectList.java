/*
 * Contract for a typed drop-down list: items of type T are added through HasItems, while the value
 * read or set is of type V, which may differ from T.
 */
package ru.weldalix.core.client.widgets.select2;

import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.shared.HasItems;

/**
 * Выпадающий список какого-либо типа
 * 
 * @param <T> тип элемента списка
 */
public interface ISelectList<T, V> extends HasValueOrThrow<V>, HasItems<T>, IsWidget, HasEnabled
{
    public void setTitleExtractor(SelectListTitleExtractor<T> titleExtractor);
}
