/*
 * Holds the table of a list rendered as a table, injected under the name extendedListTable, the
 * same name the table controller and advanced list display use.
 */
package ru.weldalix.objectlist.client.extended;

import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.objectlist.client.ObjectListPrs;

/**
 * Компоненты списка, отображаемого таблицей.
 */
public class TableList extends ObjectListPrs
{
    @Inject
    @Named("extendedListTable")
    private DtoCellTableImpl table;

    /**
     * Таблица списка
     */
    public DtoCellTableImpl getTable()
    {
        return table;
    }
}
