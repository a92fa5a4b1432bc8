/*
 * Builds the toolbar-editing view from a UiBinder template and exposes its parts: a drag-and-drop
 * focus panel and a flow panel for content, a focus panel for tools, and edit and refresh anchors.
 * The constructor binds the template and gives the parts debug ids; destroy and the processing
 * hooks do nothing.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

public class ToolPanelDisplayEditImpl extends Composite implements ToolPanelDisplayEdit
{

    private static ToolPanelDisplayViewImplUiBinder uiBinder = GWT.create(ToolPanelDisplayViewImplUiBinder.class);
    @UiField
    FlowPanel outerPanel;
    @UiField
    FocusPanel topContainerDND;
    @UiField
    FlowPanel topContainer;
    @UiField
    FocusPanel bottomContainer;
    @UiField
    Anchor editIcon;
    @UiField
    Anchor refreshIcon;

    /**
     * Constructor
     */
    @Inject
    public ToolPanelDisplayEditImpl()
    {
        // createAndBindUi fills the @UiField fields, so the debug-id calls below must come after
        // it.
        initWidget(uiBinder.createAndBindUi(this));
        editIcon.ensureDebugId("viewToolPanel");
        refreshIcon.ensureDebugId("resetToolPanel");
        topContainer.ensureDebugId("content");
        bottomContainer.ensureDebugId("tools");
    }

    @Override
    public void destroy()
    {
        // nothing to do
    }

    @Override
    public FocusPanel getBottomContainer()
    {
        return bottomContainer;
    }

    @Override
    public Anchor getEditIcon()
    {
        return editIcon;
    }

    @Override
    public Anchor getRefreshIcon()
    {
        return refreshIcon;
    }

    @Override
    public FlowPanel getTopContainer()
    {
        return topContainer;
    }

    @Override
    public FocusPanel getTopContainerDND()
    {
        return topContainerDND;
    }

    @Override
    public void startProcessing()
    {
        // nothing to do
    }

    @Override
    public void stopProcessing()
    {
        // nothing to do
    }

    /**
     * The template's root element must be a FlowPanel to match this binder type.
     */
    interface ToolPanelDisplayViewImplUiBinder extends UiBinder<FlowPanel, ToolPanelDisplayEditImpl>
    {
        // UI binder description.
    }

}
