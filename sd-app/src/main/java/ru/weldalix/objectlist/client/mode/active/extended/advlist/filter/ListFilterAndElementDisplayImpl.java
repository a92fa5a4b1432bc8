/*
 * GWT view for an AND container: a UiBinder panel to which the presenter adds, in order, the close
 * image panel, the child displays, labels between them carrying the text from messages.or(), and
 * the wrapped join button. The presenter clears and refills panel on each refresh. bindJoinButton
 * must run before addJoinButton, since only bindJoinButton creates buttonContainer.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

public class ListFilterAndElementDisplayImpl extends Composite implements ListFilterAndElementDisplay
{
    interface ListFilterAndElementDisplayImplUiBinder extends UiBinder<FlowPanel, ListFilterAndElementDisplayImpl>
    {
    }

    private static final ListFilterAndElementDisplayImplUiBinder uiBinder = GWT.create(ListFilterAndElementDisplayImplUiBinder.class);

    @Inject
    ListFilterMessages messages;

    @Inject
    private WidgetResources widgetResources;
    
    @Inject
    private ListFilterResources resources;

    /**
     * This is not a UiField, so it stays null until bindJoinButton creates it.
     */
    FlowPanel buttonContainer;

    @UiField
    FlowPanel panel;

    @UiField
    FocusPanel closeImagePanel;

    @UiField
    Image closeImage;

    /**
     * Only the UiBinder fields exist when the constructor ends. The injected messages,
     * widgetResources and resources fields are set afterwards, so code that styles widgets must
     * not run from the constructor.
     */
    @Inject
    public ListFilterAndElementDisplayImpl()
    {
        initWidget((Widget)uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Display display)
    {
        panel.add(display);
    }

    @Override
    public void addCloseButton()
    {
        // UiBinder creates closeImagePanel once, and it is added again after each clear. Because
        // the presenter calls this first, it always starts the panel.
        panel.add(closeImagePanel);
    }

    @Override
    public void addJoinButton()
    {
        panel.add(buttonContainer);
    }

    @Override
    public void addJoinLabel()
    {
        // Each call builds a new label and container, because clear discards the previous ones.
        Label orLabel = new Label(messages.or());
        orLabel.setStyleName(resources.style().bSmartListGroupOr());
        orLabel.addStyleName(resources.style().bSmartListGroupOrActive());

        FlowPanel container = new FlowPanel();
        container.addStyleName(resources.style().bSmartListGroupOrActiveContainer());
        container.add(orLabel);
        panel.add(container);
    }

    @Override
    public void bindJoinButton(ButtonToolDisplay button)
    {
        // The button gets the label style bSmartListGroupOr in place of the standard gButton
        // style, and its container gets the same container style as each join label.
        button.addStyleName(resources.style().bSmartListGroupOr());
        button.removeStyleName(widgetResources.buttons().gButton());
        buttonContainer = new FlowPanel();
        buttonContainer.addStyleName(resources.style().bSmartListGroupOrActiveContainer());
        buttonContainer.add(button);
    }

    @Override
    public void clear()
    {
        panel.clear();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HasClickHandlers getCloseImage()
    {
        return closeImagePanel;
    }

    /**
     * This does nothing, because the presenter's refreshDisplay rebuilds the panel itself.
     */
    @Override
    public void refresh()
    {

    }

    @Override
    public void setCloseImageVisible(boolean visible)
    {
        closeImagePanel.setVisible(visible);
    }

    @Override
    public void startProcessing()
    {

    }

    @Override
    public void stopProcessing()
    {

    }
}
