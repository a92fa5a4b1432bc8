/*
 * Same construction as the plain list property, but with the empty option turned on, so the list
 * offers an empty choice. The property text comes from the selected item's title, not from the
 * stored string value.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

/**
 * Поле с выбором одного элемента из списка с пустым вариантом
 */
public class ListBoxWithEmptyOptProperty extends PropertyBase<String, StringSingleSelectList<HasSearch>>
{
    @Inject
    public ListBoxWithEmptyOptProperty(StringSingleSelectList<HasSearch> selectList)
    {
        super((StringSingleSelectList<HasSearch>)((StringSingleSelectList<HasSearch>)selectList.bind())
                .setHasEmptyOption(true));
    }

    @Override
    protected String getPropertyValue()
    {
        return getValueWidget().getSelectedItemTitle();
    }
}
