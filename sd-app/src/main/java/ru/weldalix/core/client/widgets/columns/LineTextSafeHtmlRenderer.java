/*
 * Escapes a string and turns its line breaks into br tags using
 * SafeHtmlBuilder.appendEscapedLines. getInstance creates a single instance lazily and shares it.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;

public class LineTextSafeHtmlRenderer implements SafeHtmlRenderer<String>
{

    private static LineTextSafeHtmlRenderer instance;

    public static LineTextSafeHtmlRenderer getInstance()
    {
        if (instance == null)
        {
            instance = new LineTextSafeHtmlRenderer();
        }
        return instance;
    }

    private LineTextSafeHtmlRenderer()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SafeHtml render(String text)
    {
        // A fresh builder is used on every call, so no state carries over between calls. Example:
        // "a<b\nc" becomes a&lt;b<br>c.
        return new SafeHtmlBuilder().appendEscapedLines(text).toSafeHtml();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(String object, SafeHtmlBuilder appendable)
    {
        // The same output as render(text), appended to the caller's builder.
        appendable.append(render(object));
    }

}
