package ru.weldalix.core.client.content;

import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.mvp.Display;

/**
 * Базовый Display для контента, который можно перемещать
 */
public interface LayoutContentDisplayBase extends Display
{

    /**
     * Проставлет стиль для первого(внешнего) виджета
     */
    void setStyleForFirstWidget(Widget widget);

}
