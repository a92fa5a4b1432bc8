/*
 * Base widget for a flow content block in the admin layout editor. It holds a help-text label and
 * a button panel made by the injected factory, and forwards move-direction and tool-icon calls to
 * that panel. It shows or hides the whole panel to reflect editability. The button panel sits in
 * the inner panel, while the label is added to the main panel each time a child widget is added.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.content.AbstractContentDisplay;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.FlowContent;

public abstract class AbstractFlowContentDisplay extends AbstractContentDisplay<Context> implements FlowContentDisplay
{
    protected Label label;
    protected ActionContentPanelDisplay buttonPanel;
    public AbstractFlowContentDisplay(ActionContentPanelDisplayFactory displayFactory)
    {
       buttonPanel = displayFactory.create(this);
       label = new Label();
       addToInnerPanel(buttonPanel.asWidget());
       // The label must exist before applyStyles runs, because it styles the label. applyStyles is
       // overridable and called here, so a subclass override runs before that subclass's own
       // fields are initialized.
       applyStyles();
    }

    @Override
    public void addMoveDirection(Command cmd, FlowPresenter.Direction direction)
    {
        buttonPanel.addMoveDirection(cmd, direction);
    }

    @Override
    public void addMultiImageToolDisplay(MultiImageToolDisplay<FlowContent> display,
            ActionContentPanelDisplayImpl.ContentCommandAction comand)
    {
        buttonPanel.addMultiImageToolDisplay(display, comand);
    }

    @Override
    public void clearStyles()
    {
        removeStyleName(WidgetResources.INSTANCE.zapros().bInfoDef());
    }

    @Override
    public boolean needToFrame()
    {
        return true;
    }

    @Override
    public void removeMoveDirection(FlowPresenter.Direction direction)
    {
        buttonPanel.removeMoveDirection(direction);
    }

    @Override
    public void setEditable(boolean editable)
    {
        // Editing is shown or hidden by toggling the whole button panel, not individual tools.
        buttonPanel.asWidget().setVisible(editable);
    }

    @Override
    public void setHelpText(String helpText)
    {
        if (label != null)
        {
            label.setText(helpText);
        }
    }

    @Override
    protected void addChildWidget(Widget widget)
    {
        super.addChildWidget(widget);
        // This runs after the superclass adds the child, so the label is added after that child
        // each time.
        addToMainPanel(label);
    }

    protected void applyStyles()
    {
        addStyleName(WidgetResources.INSTANCE.all().bColContentBlockHover());
        label.addStyleName(WidgetResources.INSTANCE.all().bColContentBlockLabelHover());
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        DebugIdBuilder.ensureDebugId(label, "label");
        DebugIdBuilder.ensureDebugId(buttonPanel.asWidget(), "buttonPanel");
        super.onEnsureDebugId(baseID);
    }

    @Override
    protected boolean showHideText()
    {
        return needToFrame();
    }
}
