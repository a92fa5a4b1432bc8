/*
 * Builds the mass-operation bar from a UiBinder template whose panel, totalSelected and more
 * fields are filled during construction, and exposes them through the display interface.
 * Stylesheet injection happens through a GIN method injection after construction.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

/**
 * Реализация дисплея для панели с массовыми операциями
 */
public class AdvListMassOperationDisplayImpl extends Composite implements AdvListMassOperationDisplay
{
    interface AdvListMassOperationDisplayImplUiBinder extends UiBinder<FlowPanel, AdvListMassOperationDisplayImpl>
    {
    }
    
    /**
     * The field initializer runs before the constructor body, so uiBinder is ready when
     * createAndBindUi is called.
     */
    private AdvListMassOperationDisplayImplUiBinder uiBinder = GWT
            .create(AdvListMassOperationDisplayImplUiBinder.class);

    public AdvListMassOperationDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * Filled by createAndBindUi and null before it; UiBinder requires these names to match the
     * ui:field names in the template.
     */
    @UiField
    FlowPanel panel;
    @UiField
    Label totalSelected;
    @UiField
    Anchor more;
    
    @Override
    public void destroy()
    {
        // Only detaches the widget from its parent; nothing else is released.
        removeFromParent();
    }	

    @Override
    public InsertPanel.ForIsWidget getContainer()
    {
        return panel;
    }

    @Override
    public HasClickHandlers getMoreAnchor()
    {
        return more;
    }

    @Override
    public HasDirectionalText getTotalSelectedLabel()
    {
        return totalSelected;
    }
    
    /**
     * Called by GIN after construction; ensureInjected adds the stylesheet to the page so the
     * template's class names take effect.
     */
    @Inject
    public void injectResources(AdvListMassOperationResources resource)
    {
        resource.style().ensureInjected();
    }
    
    /**
     * No processing indicator is shown for this bar; startProcessing and stopProcessing leave the
     * view unchanged.
     */
    @Override
    public void startProcessing()
    {
        
    }
    
    @Override
    public void stopProcessing()
    {
        
    }
}
