package com.google.gwt.user.client.ui.impl;

/**
 * Переопределяет HTML Safari for GWT. Используется методы innerHTML c удаленным тегом body
 *
 */
public class NauRichTextAreaImplSafari extends RichTextAreaImplSafari
{
    /**
     * Returns body innerHTML without its first 6 and last 7 characters; any failure gives an empty
     * string.
     */
    protected native String getTextImpl() /*-{
		try {
			return this.frame.contentWindow.document.body.innerHTML.slice(6, -7);
		} catch (e) {
			return "";
		}
    }-*/;

    /**
     * Writes html unchanged, and errors are swallowed.
     */
    protected native void setTextImpl(String html) /*-{
		try {
			var doc = this.frame.contentWindow.document;
			doc.body.innerHTML = html;
		} catch (e) {
		}
    }-*/;
}
