package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.gwt.event.shared.EventHandler;

/**
 * Хэндлер на {@link PlacePropertiesEvent}.
 * 
 */
public interface PlacePropertiesHandler extends EventHandler
{
    /**
     * Размещает пропертис на форме
     */
    void placeProperties();
}
