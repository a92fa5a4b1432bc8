/*
 * UiBinder-built view for the light mass-operation bar. The template fills the panel and label
 * fields, which the presenter receives as the link container and the count label. destroy detaches
 * the widget from its parent, and startProcessing and stopProcessing do nothing.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasDirectionalText;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.Label;

import javax.inject.Inject;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationResources;

public class AdvListMassOperationLightDisplayImpl extends Composite implements AdvListMassOperationLightDisplay
{
    interface AdvListMassOperationDisplayImplUiBinder
            extends UiBinder<FlowPanel, AdvListMassOperationLightDisplayImpl>
    {
    }

    /**
     * Created through deferred binding as a field initialiser, so it is already set when the
     * constructor calls createAndBindUi.
     */
    private AdvListMassOperationDisplayImplUiBinder uiBinder = GWT
            .create(AdvListMassOperationDisplayImplUiBinder.class);

    /**
     * UiBinder fills these fields during createAndBindUi, so they must not be private and their
     * names must match the template.
     */
    @UiField
    FlowPanel panel;

    @UiField
    Label totalSelected;

    public AdvListMassOperationLightDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public InsertPanel.ForIsWidget getContainer()
    {
        return panel;
    }

    @Override
    public HasDirectionalText getTotalSelectedLabel()
    {
        return totalSelected;
    }

    /**
     * Method injection runs after construction. ensureInjected adds the stylesheet to the page
     * only once, so several displays do not duplicate it.
     */
    @Inject
    public void injectResources(AdvListMassOperationResources resources)
    {
        resources.style().ensureInjected();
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
