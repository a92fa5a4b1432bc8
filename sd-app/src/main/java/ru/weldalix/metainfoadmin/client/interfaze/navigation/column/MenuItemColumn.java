/*
 * Table column that shows a menu item's value as text, read according to the item's type: an add
 * button's value as a string, a reference's title, or null otherwise.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.column;

import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.TextCellWithId;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;

/**
 * Колонка со значением элемента меню, зависящим от его типа
 * 
 */
public class MenuItemColumn extends Column<MenuItem, String>
{
    /**
     * @param cellTableResources - ресурсы таблицы
     * @param cell - ячейка
     */
    @Inject
    public MenuItemColumn(TableWithArrowsDisplay.WithArrowsCellTableResources cellTableResources, TextCellWithId cell)
    {
        super(cell);
        this.setCellStyleNames(cellTableResources.cellTableStyle().widthLimit());
        cell.ensureDebugId("gwt-debug-menuitem-value");
    }

    @Override
    public String getValue(MenuItem item)
    {
        // Only the addButton and reference types yield text; any other type falls through to the
        // final return of null.
        switch (item.getType())
        {
        case addButton:
            // The value is cast without a check, so an add button item must hold an
            // AddButtonValue.
            return ((AddButtonValue)item.getValue()).getValueAsString();
        case reference:
            Object v = item.getValue();
            // A reference item whose value is not a Reference yields null instead of failing on
            // the cast.
            return v instanceof Reference ? ((Reference)v).getTitle() : null;
        }
        return null;
    }
}
