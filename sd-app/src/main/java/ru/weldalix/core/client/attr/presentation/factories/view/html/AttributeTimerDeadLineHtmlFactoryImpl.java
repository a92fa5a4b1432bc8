/*
 * Renders a back-timer's deadline as escaped text produced by the "backTimerDeadLineV" formatter.
 * A null timer gives empty HTML.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.timer.BackTimerDto;

/**
 * Фабрика представления крайнего срока для HTML
 */
@Singleton
public class AttributeTimerDeadLineHtmlFactoryImpl extends AttributeHtmlFactoryImpl<BackTimerDto, AttributePrsGinModule.BackTimerDeadline>
{
    @Inject
    FormatterService formatterService;

    @Override
    public SafeHtml create(PresentationContext context, BackTimerDto value)
    {
        // Without this check, a null timer would fail on the getDeadLineTime call below.
        if (null == value)
            return SafeHtmlUtils.EMPTY_SAFE_HTML;

        // The formatted deadline is escaped, so the formatter's output is always shown as text.
        return SafeHtmlUtils.fromString(formatterService.format(context, "backTimerDeadLineV", value.getDeadLineTime()));
    }
}
