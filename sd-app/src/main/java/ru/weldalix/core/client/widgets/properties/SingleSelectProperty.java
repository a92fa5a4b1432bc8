/*
 * Wraps an injected single-choice list as the value widget of a property whose value is one item
 * of type T.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;

/**
 * Свойство с выбором одного значения из списка
 */
public class SingleSelectProperty<T> extends PropertyBase<T, SingleSelectList<T, HasSearch>>
{
    @Inject
    public SingleSelectProperty(SingleSelectList<T, HasSearch> selectList)
    {
        // bind() is called on the list before it reaches the base class, and its result is cast
        // back to the list type.
        super((SingleSelectList<T, HasSearch>)selectList.bind());
    }
}
