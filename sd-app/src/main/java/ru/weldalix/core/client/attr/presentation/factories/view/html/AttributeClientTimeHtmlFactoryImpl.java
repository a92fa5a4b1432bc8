/*
 * Shows a date-time computed at render time. The current moment is formatted using the attribute's
 * value and the attribute type's dateTimeFormat property, and the result is escaped.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Для локального времени на клиенте
 *
 */
@Singleton
public class AttributeClientTimeHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<String, AttributePrsGinModule.ClientTimeForTimeZone>
{
    
    @Inject
    Formatters formatters;
    
    @Override
    public SafeHtml create(PresentationContext context, String value)
    {
        // new Date() is taken on every call, so the text reflects the moment of rendering. The
        // property is cast to String; a value of another type would throw ClassCastException.
        return SafeHtmlUtils.fromString(formatters.formatDateTime(new Date(), value,
                (String)context.getAttributeType().getProperty("dateTimeFormat")));
    }
    
}
