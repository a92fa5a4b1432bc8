/*
 * Provider for passive mode that never loads data and shows an empty table with an exact count of
 * zero.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.view.client.HasData;

import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;

public class ObjectListDataProviderPassiveImpl extends ObjectListDataProviderImpl
{
    @Override
    protected void onRangeChanged(HasData<DtObject> display)
    {
        // в пассивном режиме данные не загружаются, таблица остается пустой
        display.setRowCount(0, true);
        display.setRowData(0, new ArrayList<DtObject>());
    }
}
