/*
 * Renders a date attribute in one of two ways. Outside an advanced list it delegates to the
 * injected default HTML factory. Inside one it formats the date with the dateTimeView formatter
 * and wraps it in a div carrying the table date-time CSS class. The type parameter P only carries
 * the presentation type through to the delegate.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultHtmlFactoryImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Используется для представления типа атрибута AttributeType#dateTime
 *
 */
@Singleton
public class AttributeDateTimeHtmlFactoryImpl<P extends AttributePrsGinModule.Prs>
        extends AttributeHtmlFactoryImpl<Date, P>
{
    /**
     * Шаблоны
     */
    public interface Templates extends SafeHtmlTemplates
    {
        /**
         * GWT's template mechanism escapes both arguments, inserting the text as content and the
         * class name as an attribute value.
         */
        @SafeHtmlTemplates.Template("<div class=\"{1}\">{0}</div>")
        SafeHtml wrap(String text, String cssClass);
    }
    
    @Inject
    private Templates templates;
    
    @Inject
    private FormatterService formatterService;
    
    @Inject
    private AttributeDefaultHtmlFactoryImpl<Date, P> htmlFactory;
    
    @Override
    public SafeHtml create(PresentationContext context, Date value)
    {
        // Only the advanced-list case uses the wrapper div; every other context gets the default
        // presentation unchanged.
        if (!context.isAdvlist())
        {
            return htmlFactory.create(context, value);
        }
        
        String formated = formatterService.format(context, "dateTimeView", value);
        return templates.wrap(formated, WidgetResources.INSTANCE.tables().tableDatetimeAttr());
    }
}
