/*
 * A widget that UiBinder builds from its template around a root FlowPanel. Parameter widgets are
 * inserted into the panel field returned by getPanel. The setVisible required by
 * ReportParametersDisplay is satisfied by the method inherited from Composite.
 */
package ru.weldalix.reports.client.dynaform.report.parameters;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

/**
 * Представление параметров отчета
 */
public class ReportParametersDisplayImpl extends Composite implements ReportParametersDisplay{

    /*@formatter:off*/
    /**UIBinder интерфейс*/
    interface ReportParametersDisplayImplUiBinder extends UiBinder <FlowPanel, ReportParametersDisplayImpl> {}
    private static ReportParametersDisplayImplUiBinder uiBinder = GWT.create(ReportParametersDisplayImplUiBinder.class);
    /*@formatter:on*/

    @UiField
    FlowPanel panel;

    @UiField
    FlowPanel container;

    @UiField
    FlowPanel clearer;

    @Inject
    protected ReportParametersDisplayImpl() {
        initWidget((Widget) uiBinder.createAndBindUi(this));
    }

    @Override
	public void destroy()
	{
        removeFromParent();
	}

    @Override
	public InsertPanel.ForIsWidget getPanel() {
		return panel;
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
