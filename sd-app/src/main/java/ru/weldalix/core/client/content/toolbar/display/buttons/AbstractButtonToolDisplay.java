package ru.weldalix.core.client.content.toolbar.display.buttons;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;

/**
 * Кнопка для тулбара.
 */
public interface AbstractButtonToolDisplay<T extends ClosureCommand<?>> extends AbstractButton<T>, DraggableToolDisplay
{
    /**
     * Сделать кнопку неактивной.
     * @param blockable Неактивна.
     */
    void setBlockable(boolean blockable);
}
