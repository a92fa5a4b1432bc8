/*
 * Display of the top-level filter, adding access to the outer panel so a presenter can insert
 * widgets such as the tool panel at a chosen index.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.user.client.ui.InsertPanel;
import com.google.inject.ImplementedBy;

@ImplementedBy(ListFilterDisplayImpl.class)
public interface ListFilterDisplay extends AbstrastListFilterElementContainerDisplay
{
    InsertPanel.ForIsWidget getPanel();
}
