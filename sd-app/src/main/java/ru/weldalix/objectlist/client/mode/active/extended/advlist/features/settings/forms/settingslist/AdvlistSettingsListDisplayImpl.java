/*
 * Holds a flex table and a map from settings id to table row. Both are handed out as they are to
 * the code that fills them. The constructor gives each column its width from WIDTHS, in order.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

/**
 * Дисплей таблицы быстрых настроек списка.
 */
public class AdvlistSettingsListDisplayImpl implements AdvlistSettingsListDisplay
{
    private final FlexTable table = new FlexTable();
    private final Map<Long, Integer> indexes = Maps.newHashMap();

    public AdvlistSettingsListDisplayImpl()
    {
        // Column i takes WIDTHS[i]. With the four entries, columns 0 to 3 get 5%, 45%, 45% and 5%,
        // matching edit, title, owners and delete.
        for (int i = 0; i < WIDTHS.length; i++)
        {
            table.getColumnFormatter().setWidth(i, WIDTHS[i]);
        }
    }

    @Override
    public Widget asWidget()
    {
        return table;
    }

    @Override
    public void destroy()
    {
        table.removeFromParent();
    }

    @Override
    public Map<Long, Integer> getIndexes()
    {
        return indexes;
    }

    @Override
    public FlexTable getTable()
    {
        return table;
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
