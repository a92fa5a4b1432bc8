package ru.weldalix.core.client;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс для отображения группы виджетов, объединенных в {@link com.google.gwt.user.client.ui.FlowPanel}
 */
@ImplementedBy(ru.weldalix.core.client.FlowPanelDisplayImpl.class)
public interface FlowPanelDisplay extends Display
{
    /**
     * Добавление виджета Widget
     */
    void add(IsWidget widget);
    
    /**
     * Удаляет виджет Widget
     */
    void remove(IsWidget widget);
}
