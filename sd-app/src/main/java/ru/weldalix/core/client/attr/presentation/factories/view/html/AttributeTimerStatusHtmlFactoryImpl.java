/*
 * Renders the status of any timer type as HTML through Formatters.formatTimerStatus. It is generic
 * over AbstractTimerDto and the presentation, so one class can serve several timer attributes.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.timer.AbstractTimerDto;

/**
 * Фабрика представления статуса таймера для HTML
 */
@Singleton
public class AttributeTimerStatusHtmlFactoryImpl<T extends AbstractTimerDto, P extends AttributePrsGinModule.Prs>
        extends AttributeHtmlFactoryImpl<T, P>
{
    @Inject
    Formatters formatters;

    @Override
    public SafeHtml create(PresentationContext context, T value)
    {
        // The value must be non-null. A null status is passed through to the formatter as is.
        return formatters.formatTimerStatus(value.getStatus());
    }
}
