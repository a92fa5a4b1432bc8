/*
 * Fallback HTML factory that passes the raw value straight to the default HTML factory and
 * normalizes the result with Formatters.normalize.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Unlike the string factory, it does not convert the value with toString; the default factory
 * receives the original type.
 */
public class AttributeUnknownHtmlFactoryImpl<T, P extends AttributePrsGinModule.Prs> extends AttributeHtmlFactoryImpl<T, P>
{
    @Inject
    Formatters formatters;
    @Inject
    private AttributeDefaultHtmlFactoryImpl<T, P> htmlFactory;

    @Override
    public SafeHtml create(PresentationContext context, T value)
    {
        // Normalization is applied after the default factory has produced its markup.
        return formatters.normalize(htmlFactory.create(context, value));
    }
}
