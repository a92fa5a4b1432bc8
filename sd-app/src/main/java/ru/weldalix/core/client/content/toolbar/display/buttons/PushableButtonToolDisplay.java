package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.common.command.lasting.LastingCommand;
import ru.weldalix.core.client.widgets.buttons.IPushableButton;

/**
 * Кнопка для тулбара.
 */
@ImplementedBy(PushableButtonToolDisplayImpl.class)
public interface PushableButtonToolDisplay extends AbstractButtonToolDisplay<LastingCommand<?, ?>>, IPushableButton
{
}
