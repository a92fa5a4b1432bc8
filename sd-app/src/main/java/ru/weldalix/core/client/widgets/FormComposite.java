/*
 * Builds a form from three stacked flow panels: a header with a caption and any extra widgets, a
 * main content area, and a footer for buttons. Each add method appends to its own section, in the
 * order of the calls.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Widget;

public class FormComposite extends Composite
{
	FlowPanel vertical = new FlowPanel();
	FlowPanel header = new FlowPanel();
	FlowPanel main = new FlowPanel();
	HTML caption = new HTML();
	FlowPanel footer = new FlowPanel();
	
	public FormComposite()
	{
		header.setStylePrimaryName("tableCaption");
		caption.addStyleName("formCaption");
		header.add(caption);
		vertical.add(header);
		main.setStyleName("formContent");
		vertical.add(main);
		footer.setStyleName("formFooter");
		vertical.add(footer);
		initWidget(vertical);
	}
	
	public void addButton(Widget w)
	{
		footer.add(w);
	}
	public void addContentWidget(Widget w)
	{
		main.add(w);
	}
	public void addHeaderWidget(Widget w)
	{
		header.add(w);
	}

	/**
	 * Returns the caption as HasText, so callers can only set plain text, not markup.
	 */
	public HasText getCaption()
	{
		return caption;
	}
	
	public void setCaption(String s)
	{
		caption.setText(s);
	}

}
