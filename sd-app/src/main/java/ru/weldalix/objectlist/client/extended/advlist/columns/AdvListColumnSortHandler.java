/*
 * Implementors receive each fired AdvListColumnSortEvent once, through onAdvListColumnSort.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.event.shared.EventHandler;

/**
 * Хендлер события сортировки расширенного списка
 */
public interface AdvListColumnSortHandler extends EventHandler
{

    void onAdvListColumnSort(AdvListColumnSortEvent event);
}
