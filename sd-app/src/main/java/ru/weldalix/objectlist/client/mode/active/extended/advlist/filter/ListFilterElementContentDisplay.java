/*
 * Display contract for one filter element's content, with a close icon whose clicks can be handled
 * and whose visibility can be toggled.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.dom.client.HasClickHandlers;

import ru.weldalix.core.client.mvp.Display;

/**
 * Содержимое элемента фильтра списка
 *
 */
public interface ListFilterElementContentDisplay extends Display
{
    HasClickHandlers getCloseImage();

    void setCloseImageVisible(boolean visible);
}
