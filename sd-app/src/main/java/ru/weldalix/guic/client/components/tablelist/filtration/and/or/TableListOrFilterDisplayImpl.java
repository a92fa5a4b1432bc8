/*
 * Builds the OR group view from a UiBinder template that holds a flow panel and a clickable close
 * image, and lets its presenter rebuild the panel piece by piece. bindJoinButton wraps the join
 * button once, and addJoinButton adds that wrapper back after every clear, so bindJoinButton must
 * run before the first addJoinButton. The "or" label and the join button share the same container
 * style. The button takes the label's style in place of the usual button style, so it reads as one
 * more "or" link.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and.or;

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
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;

public class TableListOrFilterDisplayImpl extends Composite implements TableListOrFilterDisplay
{
    interface TableListFilterAndDisplayImplUiBinder extends UiBinder<FlowPanel, TableListOrFilterDisplayImpl>
    {
    }

    private static final TableListFilterAndDisplayImplUiBinder uiBinder = GWT.create(
            TableListFilterAndDisplayImplUiBinder.class);

    @Inject
    private ListFilterMessages messages;

    @Inject
    private WidgetResources widgetResources;
    
    @Inject
    private ListFilterResources resources;

    /**
     * Set only by bindJoinButton; until then it is null.
     */
    private FlowPanel buttonContainer;

    @UiField
    protected FlowPanel panel;

    @UiField
    protected FocusPanel closeImagePanel;

    @UiField
    protected Image closeImage;

    @Inject
    public TableListOrFilterDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Display display)
    {
        panel.add(display);
    }

    @Override
    public void addCloseButton()
    {
        // closeImagePanel comes from the template, but clear() detaches it along with every other
        // child, so it is put back on each rebuild.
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
        // A new label is made on every call because clear() discards the earlier ones; the text
        // comes from the filter messages.
        Label orLabel = new Label(messages.or());
        orLabel.setStyleName(resources.style().bSmartListGroupOr());
        orLabel.addStyleName(resources.style().bSmartListGroupOrActive());
        FlowPanel container= new FlowPanel();
        container.addStyleName(resources.style().bSmartListGroupOrActiveContainer());
        container.add(orLabel);
        panel.add(container);
    }

    @Override
    public void bindJoinButton(ButtonToolDisplay button)
    {
        button.addStyleName(resources.style().bSmartListGroupOr());
        // Dropping the common button style leaves only the "or" style, so the button matches the
        // label made by addJoinLabel.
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
