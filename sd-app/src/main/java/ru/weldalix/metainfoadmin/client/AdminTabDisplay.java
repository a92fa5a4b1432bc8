package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.logical.shared.HasBeforeSelectionHandlers;

import ru.weldalix.core.client.TitledTabDisplay;

/**
 * Отображение вкладки настроек в системе администрирования.
 */
public interface AdminTabDisplay extends TitledTabDisplay, HasBeforeSelectionHandlers<Integer>
{
}
