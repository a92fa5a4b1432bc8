/*
 * UiBinder-built sort panel that holds element displays in its inner container and exposes the
 * change and reset anchors as click sources. Adding and clearing act on that container only, not
 * on the outer panel. Processing state is shown by disabling both anchors and undone by enabling
 * them again.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;

import ru.weldalix.core.client.mvp.Display;

public class ListSortDisplayImpl extends Composite implements ListSortDisplay
{
    interface ListSortDisplayImplUiBinder extends UiBinder<FlowPanel, ListSortDisplayImpl>
    {

    }

    private static ListSortDisplayImplUiBinder uiBinder = GWT.create(ListSortDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    Label sortBy;

    @UiField
    FlowPanel container;

    @UiField
    Anchor change;

    @UiField
    Anchor reset;

    public ListSortDisplayImpl()
    {
        // This must run before any field is used: createAndBindUi fills the @UiField members, and
        // the returned FlowPanel becomes this composite's root.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Display display)
    {
        container.add(display);
    }

    @Override
    public void clear()
    {
        container.clear();
    }

    @Override
    public void destroy()
    {
        // Detaches the whole composite from its parent; the container's children are not cleared
        // first.
        removeFromParent();
    }

    @Override
    public HasClickHandlers getChangeAnchor()
    {
        return change;
    }

    @Override
    public HasWidgets.ForIsWidget getContainer()
    {
        return container;
    }

    @Override
    public HasClickHandlers getResetAnchor()
    {
        return reset;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public void startProcessing()
    {
        // Both anchors are disabled together, so neither the change dialog nor a reset can start
        // while work is in progress; stopProcessing re-enables both.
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
