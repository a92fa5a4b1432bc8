package ru.weldalix.metainfoadmin.client.scheduler;

import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Визуальное отображение информации о триггере по расписанию.
 */
public interface TriggerInfoDisplay extends InfoDisplay
{
    /**
     * Text for an on/off flag.
     */
    String getONPropertyValue(Boolean on);
}
