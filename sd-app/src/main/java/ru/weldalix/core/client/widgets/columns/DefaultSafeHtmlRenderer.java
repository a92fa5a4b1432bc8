/*
 * Passes SafeHtml through unchanged, returning the empty SafeHtml constant in place of null from
 * render(object). getInstance creates one instance lazily and shares it, and the private
 * constructor stops any other instances.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.SafeHtmlRenderer;

/**
 * Стандартный SafeHtmlRenderer
 */
class DefaultSafeHtmlRenderer implements SafeHtmlRenderer<SafeHtml>
{
    private static DefaultSafeHtmlRenderer instance;

    public static DefaultSafeHtmlRenderer getInstance()
    {
        if (instance == null)
            instance = new DefaultSafeHtmlRenderer();
        return instance;
    }

    private DefaultSafeHtmlRenderer()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SafeHtml render(SafeHtml object)
    {
        // Callers of this overload never get null back.
        return object == null ? SafeHtmlUtils.EMPTY_SAFE_HTML : object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(SafeHtml object, SafeHtmlBuilder appendable)
    {
        // The object is appended as given, without the null substitution done in render(object).
        appendable.append(object);
    }

}
