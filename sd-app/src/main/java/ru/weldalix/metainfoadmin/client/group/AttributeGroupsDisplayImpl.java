/*
 * Container view that stacks attribute-group widgets in a body panel under a styled divider and a
 * shared button toolbar. Groups are added only through addGroup and appear in the order of the
 * calls. Processing state is passed straight to the toolbar.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

public class AttributeGroupsDisplayImpl extends Composite implements AttributeGroupsDisplay
{
    interface AttributeGroupsDisplayImplUiBinder extends UiBinder<Widget, AttributeGroupsDisplayImpl>
    {
    }

    private static AttributeGroupsDisplayImplUiBinder uiBinder = GWT.create(AttributeGroupsDisplayImplUiBinder.class);
    @Inject
    DialogsMessages messages;

    @UiField
    FlowPanel bodyPanel;
    @UiField
    HTMLPanel hrPanel;
    @UiField
    ButtonToolBarDisplayImpl toolBar;

    @Inject
    public AttributeGroupsDisplayImpl()
    {
        // Binds the UiField panels and toolbar, which fillWidgets then styles, so it must come
        // first.
        initWidget(uiBinder.createAndBindUi(this));

        fillWidgets();
    }

    @Override
    public void addGroup(Display attrGroup)
    {
        // Appends after the groups already present, so the page order is the order of the calls.
        bodyPanel.add(attrGroup.asWidget());
    }

    @Override
    public void destroy()
    {
        this.asWidget().removeFromParent();
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void setEditable(boolean editable)
    {
    }

    @Override
    public void startProcessing()
    {
        // Only the toolbar reflects processing; the group views inside are not notified.
        toolBar.startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        toolBar.stopProcessing();
    }

    protected void setProcessing(boolean enabled)
    {
    }

    /** Задает стили панели-разделителя и панели кнопок. */
    private void fillWidgets()
    {
        // Styles the divider panel and the toolbar that sits above the groups.
        hrPanel.addStyleName(WidgetResources.INSTANCE.additional().attributeGroupHr());
        toolBar.addStyleName(WidgetResources.INSTANCE.all().attributeGroupsHeadButtons());
    }
}
