/*
 * An interface for a panel that holds toolbar displays, accepts styles for the whole panel and can
 * remove a child widget.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/** Отображение панели toolbar'ов */
@ImplementedBy(ToolPanelDisplayImpl.class)
public interface ToolPanelDisplay extends AbstractContainerContentDisplay
{
    /** добавить дисплей */
    void add(Display toolBar);

    /** Добавить стиль всему тулбару */
    void addStyleName(String style);

    boolean remove(IsWidget widget);
}
