/*
 * Single-choice string property over an injected select list typed with NoSearch instead of
 * HasSearch, bound and set to offer no empty option. Its displayed text comes from the selected
 * item's title, not from the value itself.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

/**
 * Поле с выбором одного элемента из списка без поиска
 */
public class ListBoxWithoutSearchProperty extends PropertyBase<String, StringSingleSelectList<NoSearch>>
{
    @Inject
    public ListBoxWithoutSearchProperty(StringSingleSelectList<NoSearch> selectList)
    {
        super((StringSingleSelectList<NoSearch>)((StringSingleSelectList<NoSearch>)selectList.bind())
                .setHasEmptyOption(false));
    }

    @Override
    protected String getPropertyValue()
    {
        return getValueWidget().getSelectedItemTitle();
    }
}
