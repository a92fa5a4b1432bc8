package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Все Display-и должны имплементировать этот интерфейс.
 */
public interface Display extends IsWidget
{
    /**
     * Удаляет слушателей и удаляет данный объект из DOM-а.
     */
    void destroy();

    /**
     * Each start is expected to be matched by stopProcessing; the callbacks call stop on both
     * success and failure.
     */
    void startProcessing();

    void stopProcessing();
}
