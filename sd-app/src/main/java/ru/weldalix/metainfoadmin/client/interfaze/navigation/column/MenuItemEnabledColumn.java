/*
 * Table column that shows an ok icon for enabled menu items and a blank icon for disabled ones. It
 * tags the shared cell with a debug id for the state just rendered.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.column;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.shared.navigationsettings.MenuItem;

/**
 * Колонка, отображающая галочку, если элемент меню включен
 * 
 */
public class MenuItemEnabledColumn extends Column<MenuItem, ImageResource>
{
    private final WidgetResources resources;

    public MenuItemEnabledColumn(ImageResourceCell2 cell, WidgetResources resources)
    {
        super(cell);
        this.resources = resources;
    }

    @Override
    public ImageResource getValue(MenuItem item)
    {
        // One cell object serves all rows, so its debug id is reset on each call to match the item
        // now being rendered.
        if (item.isEnabled())
        {
            ((ImageResourceCell2)getCell()).ensureDebugId("gwt-debug-enabled-value");
            return resources.gIconOk();
        }
        else
        {
            ((ImageResourceCell2)getCell()).ensureDebugId("gwt-debug-disabled-value");
            return resources.gIconBlank();
        }
        
    }
}
