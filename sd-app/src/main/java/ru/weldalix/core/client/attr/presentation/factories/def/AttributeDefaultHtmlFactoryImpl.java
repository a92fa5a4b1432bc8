/*
 * Renders a value as escaped text produced by the FormatterService, which formats it for the
 * context under the injected presentation's code.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.attr.FormatterService;

public class AttributeDefaultHtmlFactoryImpl<T, P extends Prs> extends AttributeHtmlFactoryImpl<T, P>
{
    @Inject
    FormatterService formatterService;
    @Inject
    private P prs;

    @Override
    public SafeHtml create(PresentationContext context, T value)
    {
        // fromString escapes the formatted string, so HTML in it is shown as text.
        return SafeHtmlUtils.fromString(formatterService.format(context, prs.prsCode, value));
    }
}
