/*
 * Builds the view from a UiBinder template whose table widget comes from injection instead of the
 * template. After binding, it injects the stylesheet and tags the table with its CSS class. The
 * processing and destroy hooks do nothing.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

public class WfProfilesContentDisplayImpl extends Composite implements WfProfilesContentDisplay
{
    interface WfProfilesContentDisplayImplUiBinder extends UiBinder<FlowPanel, WfProfilesContentDisplayImpl>
    {
    }

    private static WfProfilesContentDisplayImplUiBinder uiBinder = GWT
            .create(WfProfilesContentDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;
    /**
     * Because provided is true, UiBinder uses this field's value instead of constructing the
     * widget, so it has to be assigned before createAndBindUi runs.
     */
    @UiField(provided = true)
    WfProfilesListImpl table;

    @Inject
    public WfProfilesContentDisplayImpl(WfProfilesListImpl table, WfProfilesResources resources)
    {
        this.table = table;
        initWidget((Widget)uiBinder.createAndBindUi(this));
        // The stylesheet is injected before its class name is applied, so the rule is present in
        // the page when the table uses it.
        resources.style().ensureInjected();
        table.addStyleName(resources.style().table());
    }

    @Override
    public void destroy()
    {
        // ignore
    }

    @Override
    public WfProfilesList getTable()
    {
        return table;
    }

    @Override
    public void startProcessing()
    {
        // ignore
    }

    @Override
    public void stopProcessing()
    {
        // ignore
    }
}
