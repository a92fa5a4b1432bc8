/*
 * Renders a back-timer as one of two localized messages, depending on whether its status is
 * EXCEED.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

/**
 * Фабрика, предоставляющая возможность отображения типа "Все успеть/Не успеть" в виде HTML
 */
@Singleton
public class AttributeTimerYesNoHtmlFactoryImpl extends AttributeHtmlFactoryImpl<BackTimerDto, AttributePrsGinModule.BackTimerYesNo>
{
    /**
     * Supplies the two localized texts shown by this factory.
     */
    @Inject
    CommonMessages messages;

    @Override
    public SafeHtml create(PresentationContext context, BackTimerDto value)
    {
        // Only Status.EXCEED selects the exceed message. Every other status, including null, falls
        // through to noExceed, since equals(null) is false.
        if (Status.EXCEED.equals(value.getStatus()))
            return SafeHtmlUtils.fromSafeConstant(messages.exceed());
        // Message texts are wrapped without escaping, so any markup in the localized strings is
        // kept.
        return SafeHtmlUtils.fromSafeConstant(messages.noExceed());
    }
}
