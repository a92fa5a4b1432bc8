/*
 * The callback interface that ChangeButtonStateEvent invokes, taking no arguments.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.EventHandler;

public interface ChangeButtonStateEventHandler extends EventHandler
{
    void onChangeButtonState();
}
