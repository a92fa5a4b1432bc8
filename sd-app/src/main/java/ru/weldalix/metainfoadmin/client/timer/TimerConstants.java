package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.i18n.client.Constants;

import java.util.Map;

/**
 * Константы для управления таймером.
 */
public interface TimerConstants extends Constants
{
    /**
     * Возвращает временную метрику.
     */
    Map<String, String> getTimeMetric();

    /**
     * Возвращает условие по таймеру.
     */
    Map<String, String> getTimerCondition();
}
