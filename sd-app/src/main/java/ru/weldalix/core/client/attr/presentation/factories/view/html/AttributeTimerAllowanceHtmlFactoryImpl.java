/*
 * Renders a back-timer's remaining allowance as a time string by passing its allowance value to
 * Formatters.formatLongToTime with the flag set to true.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.timer.BackTimerDto;

/**
 * Фабрика представления таймаута до просрочки для HTML
 */
@Singleton
public class AttributeTimerAllowanceHtmlFactoryImpl extends AttributeHtmlFactoryImpl<BackTimerDto, AttributePrsGinModule.BackTimerAllowance>
{
    @Inject
    Formatters formatters;

    @Override
    public SafeHtml create(PresentationContext context, BackTimerDto value)
    {
        // The value must be non-null, since its allowance is read directly. The elapsed-time
        // factory calls the same formatter with false.
        return formatters.formatLongToTime(value.getAllowance(), true);
    }
}
