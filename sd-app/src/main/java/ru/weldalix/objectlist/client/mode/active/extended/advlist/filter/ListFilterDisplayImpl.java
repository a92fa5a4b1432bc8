/*
 * UiBinder-built view of the top-level filter. Child group displays, "and" labels and the join
 * button go into the inner container, while the outer panel is exposed for inserting the tool
 * panel. clear empties only the container. The join button is stored by bindJoinButton and added
 * later by addJoinButton, so binding must come first. The close button, refresh and processing
 * calls are no-ops here.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

public class ListFilterDisplayImpl extends Composite implements ListFilterDisplay
{
    interface ListFilterDisplayImplUiBinder extends UiBinder<FlowPanel, ListFilterDisplayImpl>
    {
    }

    private static ListFilterDisplayImplUiBinder uiBinder = GWT.create(ListFilterDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    FlowPanel container;

    @UiField
    FlowPanel clearer;

    @Inject
    ListFilterMessages messages;

    @Inject
    ListFilterResources resources;

    @Inject
    WidgetResources widgetResources;

    /**
     * Set by bindJoinButton; addJoinButton adds whatever is stored here, so it is null until
     * bound.
     */
    IsWidget joinButton;

    @Inject
    public ListFilterDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Display display)
    {
        container.add(display);
    }

    @Override
    public void addCloseButton()
    {
        // do nothing
    }

    @Override
    public void addJoinButton()
    {
        container.add(joinButton);
    }

    @Override
    public void addJoinLabel()
    {
        // A plain label styled like the join button plus the active modifier, placed between
        // groups instead of a button.
        Label andLabel = new Label(messages.and());
        andLabel.setStyleName(resources.style().bSmartListGroupAnd());
        andLabel.addStyleName(resources.style().bSmartListGroupAndActive());
        container.add(andLabel);
    }

    @Override
    public void bindJoinButton(ButtonToolDisplay button)
    {
        button.addStyleName(resources.style().bSmartListGroupAnd());
        // The generic button class is removed so that only the filter join style applies.
        button.removeStyleName(widgetResources.buttons().gButton());
        joinButton = button;
    }

    @Override
    public void clear()
    {
        container.clear();
    }

    @Override
    public void destroy()
    {
        // Only hides the widget and leaves it attached, unlike the minimized display, which
        // removes itself from its parent.
        setVisible(false);
    }

    @Override
    public InsertPanel.ForIsWidget getPanel()
    {
        return panel;
    }

    @Override
    public void refresh()
    {
        // do nothing
    }

    @Override
    public void startProcessing()
    {
        // do nothing
    }

    @Override
    public void stopProcessing()
    {
        // do nothing
    }
}
