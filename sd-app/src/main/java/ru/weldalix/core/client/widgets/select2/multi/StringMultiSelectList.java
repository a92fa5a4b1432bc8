/*
 * Multi-select list of plain strings in which each option's code is the item itself, with its
 * title stored in items under that code. Its getValue and setValue override the parent's and read
 * or write only in-list selection, skipping extra options and outside items. setValue passes
 * fireEvents to the widget while it changes the selection, then switches widget value events back
 * on.
 */
package ru.weldalix.core.client.widgets.select2.multi;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import ru.weldalix.core.client.widgets.select2.IStringSelectList;

public class StringMultiSelectList extends MultiSelectList<String> implements IStringSelectList<Collection<String>>
{

    @Override
    public void addItem(String title, String value)
    {
        addItemWithIndent(title, value, true, 0);

    }

    @Override
    public void addItemWithIndent(String title, String value, boolean enabled, int level)
    {
        selectWidget.addItem(title, value, enabled, level, null);
        // Maps code to title, so looking a code up in items returns its title.
        items.put(value, title);
    }

    @Override
    public void addItemWithIndent(String title, String value, int level)
    {
        addItemWithIndent(title, value, true, level);
    }

    @Override
    public Collection<String> getValue()
    {
        // Codes of the selected options in list order; an option code is the string item itself.
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++)
        {
            if (selectWidget.isItemSelected(i))
            {
                values.add(selectWidget.getValue(i));
            }
        }
        return values;
    }

    @Override
    public Collection<String> getValueOrThrow() throws ParseException
    {
        Collection<String> result = getValue();
        // An empty selection is reported as null instead of an empty collection.
        if (result.isEmpty())
        {
            return null;
        }
        else
        {
            return result;
        }
    }

    @Override
    public void setValue(Collection<String> value, boolean fireEvents)
    {
        // A null value clears every selection.
        value = value == null ? Collections.emptySet() : value;
        selectWidget.setFireValueEvent(fireEvents);
        for (int i = 0; i < getItemCount(); i++)
        {
            String code = selectWidget.getValue(i);
            selectWidget.setItemSelected(i, value.contains(code));
        }
        selectWidget.getValue();
        // Re-enabled whatever fireEvents was, so later user changes fire value events again.
        selectWidget.setFireValueEvent(true);
    }
}
