package ru.weldalix.metainfoadmin.client;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс отображения контейнера для просмотра UI случая
 */
public interface UIDisplay extends Display
{
    /**
     * Toolbar shown above the content.
     */
    public ButtonToolBarDisplay getToolBar();

    /**
     * Puts the content display into the scrollable area under the toolbar.
     */
    public void setContentDisplay(Display display);
}
