/*
 * Single-selection list of strings where the selected row's code is itself the value. Rows go
 * straight into the widget, and the items map stores code to title. getValue reads the widget code
 * directly and returns null when nothing is selected or the empty-selection code is chosen.
 */
package ru.weldalix.core.client.widgets.select2.single;

import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;

/**
 * Список с единственным выбранным значением и единственностью значения. Код и значение идентичны.
 *
 * @param <S>
 *            список поддерживает расширенный поиск и требует передать его тип
 */
public class StringSingleSelectList<S extends SearchFeature> extends SingleSelectList<String, S>
        implements IStringSelectList<String>
{
    @Override
    public void addItem(String title, String value)
    {
        addItemWithIndent(title, value, true, 0);
    }

    @Override
    public void addItemWithIndent(String title, String value, boolean enabled, int level)
    {
        // Passes null as the last widget argument for every row added here.
        selectWidget.addItem(title, value, enabled, level, null);
        items.put(value, title);
    }

    @Override
    public void addItemWithIndent(String title, String value, int level)
    {
        addItemWithIndent(title, value, true, level);
    }

    @Override
    public String getItem(int index)
    {
        return selectWidget.getValue(index);
    }

    public String getSelectedItemTitle()
    {
        int idx = selectWidget.getSelectedIndex();
        // Returns an empty string, not null, when nothing is selected.
        return idx < 0 ? "" : selectWidget.getItemText(idx);
    }

    @Override
    public String getValue()
    {
        int idx = selectWidget.getSelectedIndex();
        String value = idx < 0 ? null : selectWidget.getValue(idx);
        // The emptySelectionItem code reads as null, the same as no selection.
        return value != null && !"emptySelectionItem".equals(value)
                ? value
                : null;
    }
}
