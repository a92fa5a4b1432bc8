/*
 * Callback for ExportListEvent; dispatch invokes onExportList with no arguments.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export;

import com.google.gwt.event.shared.EventHandler;

public interface ExportListEventHandler extends EventHandler
{
    /**
     * событие при экспорте списка
     */
    void onExportList();
}
