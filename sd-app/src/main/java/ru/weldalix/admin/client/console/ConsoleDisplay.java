/*
 * Console tab view contract: an admin tab display with one flow panel for child views, bound by
 * Guice to ConsoleDisplayImpl.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

@ImplementedBy(ConsoleDisplayImpl.class)
public interface ConsoleDisplay extends AdminTabDisplay
{
    FlowPanel getMainPanel();
}
