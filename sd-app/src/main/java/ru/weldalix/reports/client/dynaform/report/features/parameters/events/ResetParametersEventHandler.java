/*
 * The callback interface that ResetParametersEvent invokes, taking no arguments.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.EventHandler;

public interface ResetParametersEventHandler extends EventHandler
{
    void onResetParameters();
}
