/*
 * Clickable text column showing the localized title of the scheme's timer definition, or no text
 * when the scheme has no timer.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.columns;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Колонка источника для Таймера в списке схем
 *
 */
public class TimerColumn extends ClickableTextColumn<EscalationScheme>
{
    @Inject
    I18nUtil i18nUtil;

    @Inject
    public TimerColumn(WidgetResources resources)
    {
        // Passes the pointer-cursor style class and the string timer to ClickableTextColumn.
        super(resources.additional().cursorPointer(), "timer");
    }

    @Override
    public String getValue(EscalationScheme object)
    {
        TimerDefinition td = object.getTimer();
        // A scheme without a timer yields null, so getLocalizedTitle is never called with null.
        return td == null ? null : i18nUtil.getLocalizedTitle(td);
    }
}
