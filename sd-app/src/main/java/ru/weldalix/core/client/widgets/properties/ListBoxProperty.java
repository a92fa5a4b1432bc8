/*
 * Single-choice string property over an injected searchable select list with no empty option. The
 * casts narrow what bind and setHasEmptyOption return back to the list type. The text shown is the
 * selected item's title.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

/**
 * Поле с выбором одного элемента из списка
 */
public class ListBoxProperty extends PropertyBase<String, StringSingleSelectList<HasSearch>>
{
    @Inject
    public ListBoxProperty(StringSingleSelectList<HasSearch> selectList)
    {
        super((StringSingleSelectList<HasSearch>)((StringSingleSelectList<HasSearch>)selectList.bind())
                .setHasEmptyOption(false));
    }

    @Override
    protected String getPropertyValue()
    {
        return getValueWidget().getSelectedItemTitle();
    }
}
