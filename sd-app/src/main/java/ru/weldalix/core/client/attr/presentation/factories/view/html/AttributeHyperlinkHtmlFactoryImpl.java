/*
 * Renders a hyperlink attribute by delegating to Formatters.formatHyperlinkAsHtml and ignores the
 * context. All markup and escaping decisions are left to that formatter.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Используется для представления типа атрибута AttributeType.hyperlink
 * 
 *
 */
@Singleton
public class AttributeHyperlinkHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Hyperlink, AttributePrsGinModule.HyperlinkView>
{
    @Inject
    Formatters formatters;
    
    @Override
    public SafeHtml create(PresentationContext context, Hyperlink value)
    {
        // The formatter already returns SafeHtml, so its result is passed on as is, with no
        // escaping or wrapping here.
        return formatters.formatHyperlinkAsHtml(value);
    }
}
