/*
 * Contract for an object that fills a toolbar with buttons when generateButtons is called.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

public interface VMapItemContentButtonProvider<C extends ValueMapItemContext>
{
    /**
     * Генеация кнопок.
     */
    void generateButtons();
}
