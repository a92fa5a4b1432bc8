package ru.weldalix.core.client.widgets.richtext;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.user.client.Timer;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * NauRichTextArea для IE. <br/>
 * Фокус устанавливается через клик по редактору и отложенную фокусировку тела документа.
 */
public class NauRichTextAreaIE extends NauRichTextArea
{
	private static final int FOCUS_DELAY_MILLIS = 2_000;

	/**
	 * Если размер шрифта не определен, используется размер по умолчанию 2
	 */
	@Override
	public String getFontSize()
	{
		String value = super.getFontSize();
		if(value instanceof String)
		{
			// Both branches map a missing or empty size to the default "2".
			return StringUtilities.isEmpty(value) ? "2" : value;
		}
		else
		{
			return null == value ? "2" : value;
		}
	}

	/**
	 * Возвращает цвет в формате "rgb(r, g, b)"
	 */
	@Override
	public String getForeColor()
	{
		// The value is a decimal integer with red in the low byte, so 255 gives "rgb(255, 0, 0)";
		// a non-numeric value throws NumberFormatException.
		Integer value = Integer.valueOf(super.getForeColor());
		return "rgb(" + (value & 0xff) + ", " + ((value & 0xff00) >> 8) + ", " + ((value & 0xff0000) >> 16) + ")";
	}

	@Override
	public void setFocus(boolean focused)
	{
		try
		{
			if(focused)
			{
				NativeEvent nativeClickEvent = Document.get()
						.createClickEvent(0, 0, 0, 0, 0, false, false, false, false);
				// A synthetic click lets the browser move focus into the frame before the body is
				// focused after the delay.
				DomEvent.fireNativeEvent(nativeClickEvent, this);
				// подав клик, ждём, пока IE выставит фокус, и фокусируем тело документа
				Timer timer = new Timer()
				{
					@Override
					public void run()
					{
						try
						{
							focusBody(getElement());
						}
						catch(Exception e)
						{
							// If the body cannot be focused, the frame element is focused instead.
							getElement().focus();
						}
					}
				};
				timer.schedule(FOCUS_DELAY_MILLIS);
			}
			else
			{
				DomEvent.fireNativeEvent(Document.get().createBlurEvent(), this);
				// Blur happens at once and again after the delay, in case focus comes back in
				// between.
				blurBody(getElement());
				Timer timer = new Timer()
				{
					@Override
					public void run()
					{
						try
						{
							blurBody(getElement());
						}
						catch(Exception e)
						{
							getElement().blur();
						}
					}
				};
				timer.schedule(FOCUS_DELAY_MILLIS);
			}
		}
		catch(Exception e)
		{
			// Any failure falls back to the standard focus handling.
			super.setFocus(focused);
		}
	}

	private native void blurBody(Element element)
	/*-{
		element.contentWindow.document.body.blur();
	}-*/;

	private native void focusBody(Element element)
	/*-{
		element.contentWindow.document.body.focus();
	}-*/;
}
