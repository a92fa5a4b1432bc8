/*
 * Chrome variant of the editor. On the first focus of an enabled editor whose document body has no
 * children, it sets Arial at extra-small size through the formatter. It inserts HTML with the
 * frame document's inserthtml command instead of the formatter, and leaves the body styles from
 * the base class unset.
 */
package ru.weldalix.core.client.widgets.richtext;

import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.RichTextArea;

public class NauRichTextAreaChrome extends NauRichTextArea
{
	/**
	 * Set on the first focus while enabled, so the default font is applied at most once; focus
	 * events while disabled do not consume it.
	 */
	private boolean initialized = false;

	/**
	 * При первом получении фокуса пустому редактору выставляется шрифт по умолчанию
	 */
	@Override
	public void onBrowserEvent(Event event)
	{
		super.onBrowserEvent(event);
		if(DOM.eventGetType(event) == Event.ONFOCUS && !initialized && isEnabled())
		{
			IFrameElement fe = (IFrameElement) getElement().cast();
			if(fe.getContentDocument().getBody().getChildCount() == 0)
			{
				getFormatter().setFontName("Arial");
				getFormatter().setFontSize(RichTextArea.FontSize.X_SMALL);
			}
			initialized = true;
		}
	}

	@Override
	protected void insertHtmlString(String html)
	{
		insertHtmlNative(html);
	}

	@Override
	protected void setStyles(IFrameElement fe)
	{
		//отключено
	}

	private native void insertHtmlNative(String html) /*-{
	    var elem = this.@com.google.gwt.user.client.ui.UIObject::getElement()();
	    elem.contentWindow.document.execCommand("inserthtml",false,html);
	}-*/;
}
