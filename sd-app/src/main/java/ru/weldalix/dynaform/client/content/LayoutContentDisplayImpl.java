/*
 * Draws layout bands as a vertical flow of horizontal rows and tracks tab indexes for the widgets
 * inside them. drawContent always empties the panel before adding one row per band. updateTabOrder
 * has TabOrderHelper assign indexes starting at the base index and keeps the value it returns as
 * the next base, and resetTabOrder clears the indexes and puts that next base back to the base.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.layout.Band;
import ru.weldalix.core.client.layout.LayoutBuilder;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;

public class LayoutContentDisplayImpl extends Composite implements LayoutContentDisplay
{

	FlowPanel mainVertical;
	private int baseTabIndex = 1;
	/**
	 * Equals the base index until updateTabOrder runs, and resetTabOrder restores that equality.
	 */
	private int nextBaseTabIndex = baseTabIndex;

	public LayoutContentDisplayImpl()
	{
		// Injects the stylesheet so the style names used here, such as the first-widget style,
		// take effect.
		WidgetResources.INSTANCE.zapros().ensureInjected();
		mainVertical = new FlowPanel();
		initWidget(mainVertical);
	}

	@Override
	public void destroy()
	{
		removeFromParent();
	}

	@Override
	public void drawContent(ArrayList<Band<Presenter>> bands)
	{
		clear();
		draw(bands);
	}

	@Override
	public int getBaseTabIndex()
	{
		return baseTabIndex;
	}

	@Override
	public Focusable getFirstFocusElement()
	{
		return TabOrderHelper.findFirstFocusElement(mainVertical);
	}

	@Override
	public int getNextBaseTabIndex()
	{
		return nextBaseTabIndex;
	}

	@Override
	public void resetTabOrder()
	{
		TabOrderHelper.resetTabIndex(mainVertical);
		nextBaseTabIndex = baseTabIndex;
	}

	@Override
	public void setBaseTabIndex(int baseTabIndex)
	{
		this.baseTabIndex = baseTabIndex;
	}

	@Override
	public void setStyleForFirstWidget(Widget w)
	{
		w.addStyleName(WidgetResources.INSTANCE.zapros().bInfoDef());
	}

	@Override
	public void startProcessing() {}

	@Override
	public void stopProcessing() {}

	@Override
	public void updateTabOrder()
	{
		nextBaseTabIndex = TabOrderHelper.setTabIndex(mainVertical, getBaseTabIndex());
	}

	private void clear()
	{
		// The widget at index 0 is removed repeatedly because each removal shifts the remaining
		// ones down.
		while (mainVertical.getWidgetCount() > 0)
		{
			mainVertical.getWidget(0).removeFromParent();
		}
	}

	private void draw(ArrayList<Band<Presenter>> bands)
	{
		for (Band<Presenter> band : bands)
		{
			mainVertical.add(LayoutBuilder.createHorizontal(band));
		}
	}

}
