package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;

/**
 * Отображение вкладки списка событий и действий
 */
public interface EventActionsDisplay extends Display
{
    /**
     * Добавляет виджет (например, список действий) на вкладку
     */
    void add(IsWidget widget);
}
