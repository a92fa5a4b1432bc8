/*
 * Renders any value as the HTML-escaped result of its toString and ignores the context.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;

public class AttributeEscapedHtmlFactoryImpl<T, P extends Prs> extends AttributeHtmlFactoryImpl<T, P>
{
    @Override
    public SafeHtml create(PresentationContext context, T value)
    {
        // The value must be non-null; markup in the toString output appears as literal text.
        return SafeHtmlUtils.fromString(value.toString());
    }
}
