/*
 * Display contract for a layout: beyond tab-order support it draws a list of bands, each holding
 * presenters arranged in columns.
 */
package ru.weldalix.dynaform.client.content;

import com.google.inject.ImplementedBy;

import java.util.ArrayList;

import ru.weldalix.core.client.content.LayoutContentDisplayBase;
import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.layout.Band;
import ru.weldalix.core.client.mvp.Presenter;

@ImplementedBy(LayoutContentDisplayImpl.class)
public interface LayoutContentDisplay extends LayoutContentDisplayBase, HasTabOrder
{
	/**
	 * draw contents
	 * @param bands - contents layout
	 */
	public void drawContent(ArrayList<Band<Presenter>> bands);
}
