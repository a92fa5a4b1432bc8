package ru.weldalix.core.client.common;

import ru.weldalix.core.client.mvp.Display;

/**
 * WidgetDisplay for dialogs. For example information window with "Ok" button.
 */
public interface Dialog extends Display
{
    /**
     * Method for closing the dialog.
     */
    void hide();
}
