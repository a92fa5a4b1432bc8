/*
 * Base paste support whose hooks do nothing. The editor sets the element, calls initElement on
 * initialize and calls uninitElement on detach, which unhooks only after initElement has run.
 */
package ru.weldalix.core.client.widgets.richtext;

import com.google.gwt.dom.client.Element;

public class RTAPasteSupportImpl
{
	protected Element elem;

	private boolean initialized = false;

	public void fireNativePasteEvent() {}

	public Element getElement()
	{
		return elem;
	}

	public void initElement()
	{
		hookEvents();
		initialized = true;
	}

	public void onRealPaste() {}

	public void setElement(Element element)
	{
		elem = element;
	}

	public void syntheticPaste() {}

	public void uninitElement()
	{
		if(initialized)
		{
			unhookEvents();
		}
	}

	protected native void hookEvents() /*-{}-*/;

	protected native void unhookEvents() /*-{}-*/;
}
