package ru.weldalix.core.client.widgets;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события смены страницы или размера страницы
 */
public interface PagerChangedHandler extends EventHandler
{
    /**
     * Called for both page-number and page-size changes; use isPageSizeChanged to tell them apart.
     */
    void onPagerChanged(PagerChangedEvent event);
}
