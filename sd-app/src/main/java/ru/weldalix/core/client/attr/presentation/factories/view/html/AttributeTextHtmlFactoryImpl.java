/*
 * Renders a value as multi-line text. It formats the value with the "textView" formatter, wraps it
 * in a div that preserves whitespace and line breaks, and normalizes the result.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.common.Formatters;

/**
 * @param <T> value type
 * @param <P> presentation
 */
@Singleton
public class AttributeTextHtmlFactoryImpl<T, P extends AttributePrsGinModule.Prs> extends AttributeHtmlFactoryImpl<T, P>
{
    /**
     * GWT generates the implementation of this template interface. A String argument is
     * HTML-escaped when inserted into the template.
     */
    public interface Templates extends SafeHtmlTemplates
    {
        /**
         * @param text text to wrap
         * @return wrapped text
         */
        @Template("<div style=\"white-space: pre-wrap; width: 100%\">{0}</div>")
        SafeHtml wrap(String text);
    }

    @Inject
    private Templates templates;

    @Inject
    private Formatters formatters;
    
    @Inject
    private FormatterService formatterService;

    @Override
    public SafeHtml create(PresentationContext context, T value)
    {
        // The formatter, chosen by the "textView" key, decides how the value, including null,
        // becomes a string.
        final String formated = formatterService.format(context, "textView", value);
        return formatters.normalize(templates.wrap(formated));
    }
}
