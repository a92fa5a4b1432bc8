package ru.weldalix.objectlist.client;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;

/**
 * Базовый view для всех списков.
 *
 */
public interface ListPresentationDisplay extends IsWidget, Display
{

    /** Размер по умолчанию загружаемых объектов списком */
    int DEFAULT_SIZE = 100;

    /** Максимальный размер (количество) загружаемых списком сущностей единовременно */
    int MAX_SIZE = 1000;

    /**
     * DEFAULT_SIZE 100 is the usual page; MAX_SIZE 1000 caps a single load.
     */
    void addStyleName(String style);

    /**
     * Добавить display панели инструментов
     *
     * @param toolPanelDisplay
     *            - отображение панели инструментов
     */
    void addToolPanelDisplay(Display toolPanelDisplay);
}
