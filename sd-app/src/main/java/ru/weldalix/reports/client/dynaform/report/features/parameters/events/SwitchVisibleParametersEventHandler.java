/*
 * The callback interface that SwitchVisibleParametersEvent invokes, taking no arguments.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.EventHandler;

public interface SwitchVisibleParametersEventHandler extends EventHandler
{
    void onSwitchParametersVisible();
}
