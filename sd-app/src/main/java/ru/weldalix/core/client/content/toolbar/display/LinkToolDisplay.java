package ru.weldalix.core.client.content.toolbar.display;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;

/**
 * Инструмент панели в виде ссылки
 */
@ImplementedBy(LinkToolDisplayImpl.class)
public interface LinkToolDisplay extends ButtonToolDisplay
{
}
