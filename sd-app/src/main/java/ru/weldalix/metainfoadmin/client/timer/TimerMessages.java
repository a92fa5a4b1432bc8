/*
 * Declares the localized UI strings for the timer screens; GWT generates the implementation from
 * per-locale property files, with Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Сообщения UI для таймера
 */
@LocalizableResource.DefaultLocale("ru")
public interface TimerMessages extends Messages
{
    String addingTimer();

    String copyingTimer();

    String countTimeInStates();

    String editingTimer();

    String pauseConditionScript();

    String resumeConditionScript();

    String startConditionScript();

    String stopConditionScript();

    String stopTimeInStates();

    String timeMetric();

    String timer();

    String timerCondition();

    String toTimerDefinitionList();
}
