package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.inject.ImplementedBy;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Кнопка для тулбара.
 */
@ImplementedBy(ButtonToolDisplayImpl.class)
public interface ButtonToolDisplay extends AbstractButtonToolDisplay<ClosureCommand<?>>
{
}
