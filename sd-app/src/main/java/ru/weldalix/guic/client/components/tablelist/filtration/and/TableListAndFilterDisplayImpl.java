/*
 * GWT UiBinder view of the AND-filter editor. OR-block displays, "and" labels and the join button
 * go into container, and action buttons go into toolContainer. The resources style is injected in
 * the constructor before the template is bound. refresh, startProcessing and stopProcessing do
 * nothing, and destroy detaches the widget.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and;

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
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;

/**
 * Отображение панели фильтрации И: содержит блоки фильтров ИЛИ, надписи «и» между ними
 * и кнопку добавления нового блока.
 */
public class TableListAndFilterDisplayImpl extends Composite implements TableListAndFilterDisplay
{
    interface TableListAndFilterDisplayImplUiBinder extends UiBinder<FlowPanel, TableListAndFilterDisplayImpl>{}

    private static TableListAndFilterDisplayImplUiBinder uiBinder = GWT.create(TableListAndFilterDisplayImplUiBinder.class);

    /**
     * These UiField fields are filled by createAndBindUi and must match field names in the
     * template.
     */
    @UiField
    protected FlowPanel panel;
    @UiField
    protected FlowPanel container;
    @UiField
    protected FlowPanel toolContainer;
    @UiField
    protected FlowPanel clearer;
    @Inject
    private ListFilterMessages messages;
    /**
     * Taken through the constructor because the constructor needs it; the field-injected members
     * are set only after construction and are used only in later calls.
     */
    private ListFilterResources resources;
    @Inject
    private WidgetResources widgetResources;
    /**
     * Set by bindJoinButton and re-added after every clear, so the same widget is reused on each
     * redraw.
     */
    private IsWidget joinButton;

    @Inject
    public TableListAndFilterDisplayImpl(ListFilterResources resources)
    {
        this.resources = resources;
        resources.style().ensureInjected();
        initWidget((Widget)uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

    @Override
    public void add(Display display)
    {
        container.add(display);
    }

    @Override
    public void addJoinButton()
    {
        // Adds the same widget each time; in GWT, adding a widget removes it from any previous
        // parent first.
        container.add(joinButton);
    }

    @Override
    public void addJoinLabel()
    {
        // A new label on each call, with both the base and the active "and" style.
        Label andLabel = new Label(messages.and());
        andLabel.setStyleName(resources.style().bSmartListGroupAnd());
        andLabel.addStyleName(resources.style().bSmartListGroupAndActive());
        container.add(andLabel);
    }

    @Override
    public void bindJoinButton(ButtonToolDisplay button)
    {
        button.addStyleName(resources.style().bSmartListGroupAnd());
        // Drops the generic button style so the join button takes the "and" group style instead.
        button.removeStyleName(widgetResources.buttons().gButton());
        joinButton = button;
    }

    @Override
    public void clear()
    {
        // Empties only container; toolContainer keeps the action buttons.
        container.clear();
    }

    @Override
    public InsertPanel.ForIsWidget getPanel()
    {
        return panel;
    }

    @Override
    public InsertPanel.ForIsWidget getToolPanel()
    {
        return toolContainer;
    }
}
