/*
 * Lays out one report parameter as a caption and a value side by side in a horizontal panel built
 * from a UiBinder template. Each added widget is tagged with a debug id. The caption cell is given
 * a tiny width and the value cell the full width, so the value takes nearly all of the row.
 */
package ru.weldalix.reports.client.dynaform.report.parameters.parameter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Реализация {@link ReportParameterDisplay}
 *
 */
public class ReportParameterDisplayImpl extends Composite implements ReportParameterDisplay
{
	interface ReportParameterDisplayImplImplUiBinder extends UiBinder<FlowPanel, ReportParameterDisplayImpl>
	{
	}

	private static ReportParameterDisplayImplImplUiBinder uiBinder = GWT
	        .create(ReportParameterDisplayImplImplUiBinder.class);

	/**
	 * Caption cell width; paired with MAXIMUM_WIDTH on the value cell, it leaves almost all
	 * horizontal space to the value.
	 */
	static final String MINIMUM_WIDTH = "1%";
	static final String MAXIMUM_WIDTH = "100%";

	@UiField HorizontalPanel innerPanel;
	@UiField FlowPanel clearer;

	Widget parameterTitle;
	Widget parameterValue;

	@Inject
	public ReportParameterDisplayImpl()
	{
		// Must run first: createAndBindUi is what fills innerPanel and clearer, so using
		// innerPanel before it would fail.
		initWidget(uiBinder.createAndBindUi(this));
		innerPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	}

	@Override
	public void addCaptionWidget(IsWidget widget)
	{
		DebugIdBuilder.ensureDebugId(widget.asWidget(), "captionWidget");
		innerPanel.add(widget);
		innerPanel.setCellWidth(widget, MINIMUM_WIDTH);
	}

	@Override
	public void addValueWidget(IsWidget widget)
	{
		DebugIdBuilder.ensureDebugId(widget.asWidget(), "valueWidget");
		innerPanel.add(widget);
		innerPanel.setCellWidth(widget, MAXIMUM_WIDTH);
	}

	@Override
	public void destroy()
	{
		// Destroying only detaches the widget from its parent; startProcessing and stopProcessing
		// below do nothing.
		removeFromParent();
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
