package ru.weldalix.core.client;

import ru.weldalix.core.client.widgets.PrevPageLink;

/**
 * Интерфейс для получения Back-link
 */
public interface IHasPrevPageLink
{
    /**
     * Supplies the back link widget.
     */
    PrevPageLink getPrevPageLink();
}
