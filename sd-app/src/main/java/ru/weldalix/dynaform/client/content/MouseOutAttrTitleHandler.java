/*
 * On mouse-out, removes the mouseStatus attribute from the first child of the nearest table cell
 * enclosing the caption widget.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * Clears the mouse status attribute of an attribute title container when the mouse leaves it.
 */
public class MouseOutAttrTitleHandler implements MouseOutHandler
{
	public MouseOutAttrTitleHandler(Widget widget)
	{
		this.captionWidget = widget;
	}

	@Override
	public void onMouseOut(MouseOutEvent event)
	{
		Element container = getContainer(captionWidget.getElement());

		container.removeAttribute(MOUSE_STATUS_ATTRIBUTE);
	}

	private Element getContainer(Element elem)
	{
		// The tag check ignores case, and the widget's own element counts if it is itself a cell.
		while (!"td".equalsIgnoreCase(elem.getTagName()))
			elem = elem.getParentElement();
		// The cell's first child node is the element that carries the attribute.
		return (Element)elem.getChild(0).cast();
	}

	private static final String MOUSE_STATUS_ATTRIBUTE = "mouseStatus";

	private final Widget captionWidget;
}
