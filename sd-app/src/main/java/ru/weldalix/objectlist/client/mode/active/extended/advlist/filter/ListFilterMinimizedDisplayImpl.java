/*
 * UiBinder-built collapsed filter view: a horizontal panel holding the condition text panel and
 * the change and reset anchors. Both anchors are disabled between startProcessing and
 * stopProcessing, so they cannot be clicked while work runs. destroy detaches the widget from its
 * parent.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

public class ListFilterMinimizedDisplayImpl extends Composite implements ListFilterMinimizedDisplay
{
    interface ListFilterMinimizedDisplayImplUiBinder extends UiBinder<HorizontalPanel, ListFilterMinimizedDisplayImpl>
    {
    }

    private static ListFilterMinimizedDisplayImplUiBinder uiBinder = GWT.create(ListFilterMinimizedDisplayImplUiBinder.class);

    @UiField
    HorizontalPanel panel;

    @UiField
    FlowPanel condition;

    @UiField
    Anchor change;

    @UiField
    Anchor reset;

    public ListFilterMinimizedDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
        // Debug ids give the three widgets stable element ids when GWT debug ids are enabled.
        condition.ensureDebugId("condition");
        change.ensureDebugId("change");
        reset.ensureDebugId("reset");
    }

    @Override
    public void destroy()
    {
        // Removes the widget from the page rather than only hiding it.
        removeFromParent();
    }

    @Override
    public HasClickHandlers getChangeAnchor()
    {
        return change;
    }

    @Override
    public FlowPanel getConditionLabel()
    {
        return condition;
    }

    @Override
    public HasClickHandlers getResetAnchor()
    {
        return reset;
    }

    @Override
    public void startProcessing()
    {
        // Both anchors are switched together, so neither change nor reset can start while
        // processing.
        change.setEnabled(false);
        reset.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        change.setEnabled(true);
        reset.setEnabled(true);
    }

}
