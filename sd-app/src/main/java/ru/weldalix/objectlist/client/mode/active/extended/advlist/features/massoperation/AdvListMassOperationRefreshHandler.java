/*
 * Callback interface for the mass-operation refresh event; its one method runs whenever that event
 * is dispatched.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.event.shared.EventHandler;

public interface AdvListMassOperationRefreshHandler extends EventHandler
{
    void onMassOperationRefresh(AdvListMassOperationRefreshEvent event);
}
