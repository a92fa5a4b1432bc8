/*
 * View of the collapsed filter: a condition label panel plus change and reset anchors whose clicks
 * a presenter handles. Its visibility is switched as the presenter is shown or hidden.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(ListFilterMinimizedDisplayImpl.class)
public interface ListFilterMinimizedDisplay extends Display
{
    HasClickHandlers getChangeAnchor();

    FlowPanel getConditionLabel();

    HasClickHandlers getResetAnchor();

    void setVisible(boolean visible);
}
