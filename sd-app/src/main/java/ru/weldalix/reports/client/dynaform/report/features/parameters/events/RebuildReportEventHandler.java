/*
 * The callback interface that RebuildParametersEvent invokes, taking no arguments.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.EventHandler;

public interface RebuildReportEventHandler extends EventHandler
{
    void onRebuildParameters();
}
