/*
 * Composite widget built from a UiBinder template that holds an outer flow panel and an edit
 * anchor. Tool bar displays added through add go into the outer panel, and remove takes them out
 * of that same panel. clear, destroy, refresh, startProcessing and stopProcessing have empty
 * bodies, so calls to them change nothing. The edit anchor is exposed so the presenter can attach
 * its click handler.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.mvp.Display;

/**
 * Окно отображения инструментальной панели
 */
public class ToolPanelDisplayViewImpl extends Composite 
    implements ToolPanelDisplayView
{
    interface ToolPanelDisplayViewImplUiBinder extends UiBinder<FlowPanel, ToolPanelDisplayViewImpl>
    {
    }
    
    /**
     * Static, so the binder is created once through GWT.create and shared by every instance.
     */
    private static ToolPanelDisplayViewImplUiBinder uiBinder = GWT.create(ToolPanelDisplayViewImplUiBinder.class);
    
    /**
     * Filled from the template field of the same name during createAndBindUi; null before that
     * call.
     */
    @UiField
    FlowPanel outerPanel;
    
    @UiField
    Anchor editIcon;

    /**
     * Создает окно отображения инструментальной панели
     */
    @Inject
    public ToolPanelDisplayViewImpl()
    {
        // Must come before any use of editIcon or outerPanel, because the @UiField fields are
        // filled during this call.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        // Gives the anchor the fixed debug id "editToolPanel".
        editIcon.ensureDebugId("editToolPanel");
    }
    
    @Override
    public void add(Display toolBar)
    {
        outerPanel.add(toolBar);
    }
    
    @Override
    public void clear()
    {
    }
    
    @Override
    public void destroy()
    {
    }
    
    @Override
    public Anchor getEditIcon()
    {
        return editIcon;
    }
    
    @Override
    public void refresh()
    {
    }
    
    @Override
    public boolean remove(IsWidget toolBar)
    {
        // Returns false when toolBar is not a child of outerPanel.
        return outerPanel.remove(toolBar);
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
