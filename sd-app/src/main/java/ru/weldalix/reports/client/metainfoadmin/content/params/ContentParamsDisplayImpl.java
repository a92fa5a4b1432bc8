/*
 * UiBinder-backed widget for the parameters block. The constructor builds the UI, and the label
 * and any added controls share one horizontal row. The presenter writes into the row through
 * getContainer and getParametersLabel.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasDirectionalSafeHtml;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

/**
 *  Отображение параметров отчета.
 *
 */
public class ContentParamsDisplayImpl
    extends Composite
    implements ContentParamsDisplay
{
    /**
     * UiBinder interface that creates the FlowPanel root declared in this view's template.
     */
    interface ReportContentParametersDisplayImplUiBinder extends UiBinder<FlowPanel, ContentParamsDisplayImpl>
    {}

    /**
     * Created once through deferred binding and shared by every instance.
     */
    private static ReportContentParametersDisplayImplUiBinder uiBinder = GWT.create(ReportContentParametersDisplayImplUiBinder.class);

    @UiField
    FlowPanel panel;
    @UiField
    HorizontalPanel horizontalPanel;
    @UiField
    HTML parametersLabel;
    @UiField
    FlowPanel clearer;

    @Inject
    protected ContentParamsDisplayImpl()
    {
        // Must run first: it fills the @UiField fields that the following lines use.
        initWidget((Widget)uiBinder.createAndBindUi(this));
        // Vertically centres the label and the icons added later within the row.
        horizontalPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        // The label's cell takes 99% of the row width, which leaves the small remainder for the
        // icons appended to the same panel.
        horizontalPanel.setCellWidth(parametersLabel, "99%");
        // Gives the label a stable debug id for locating it in UI tests.
        parametersLabel.ensureDebugId("parametersLabel");
    }

    @Override
    public void destroy()
    {
        // Destroying the view only detaches the widget from its parent.
        removeFromParent();
    }

    @Override
    public InsertPanel.ForIsWidget getContainer()
    {
        // Returns the same row that holds the label, so added widgets sit to the right of the
        // text.
        return horizontalPanel;
    }

    @Override
    public HasDirectionalSafeHtml getParametersLabel()
    {
        return parametersLabel;
    }

    /**
     * The view shows no progress state, so processing notifications are ignored.
     */
    @Override
    public void startProcessing()
    {
        // no-op
    }

    @Override
    public void stopProcessing()
    {
        // no-op
    }

}
