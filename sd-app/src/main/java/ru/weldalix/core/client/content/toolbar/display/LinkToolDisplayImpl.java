/*
 * Toolbar button that looks like a link: the inherited button display gets the link button style
 * from the shared widget resources on construction.
 */
package ru.weldalix.core.client.content.toolbar.display;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplayImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация {@link LinkToolDisplay}: кнопка тулбара в стиле ссылки
 */
public class LinkToolDisplayImpl extends ButtonToolDisplayImpl implements LinkToolDisplay
{
    public LinkToolDisplayImpl()
    {
        addStyleName(WidgetResources.INSTANCE.buttons().linkBtn());
    }
}
