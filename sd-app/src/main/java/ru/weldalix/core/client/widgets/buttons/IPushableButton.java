package ru.weldalix.core.client.widgets.buttons;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import ru.weldalix.core.client.common.command.lasting.LastingCommand;

public interface IPushableButton extends AbstractButton<LastingCommand<?, ?>>
{
    /**
     * изменяет на противоположенное состояние нажатия кнопки
     */
    void changeState();

    /**
     * устанавливает состояние нажатия кнопки
     * @param pressed - признак Кнопка нажата
     */
    void setState(boolean pressed);

    /**
     * After running the wrapped handler it toggles the button's pressed state, only when enabled.
     */
    class PushableButtonClickHandler extends AbstractButton.EnablableClickHandler
    {
        private final IPushableButton button;

        public PushableButtonClickHandler(ClickHandler handler, IPushableButton button)
        {
            // Takes the button's current enabled state, so a handler added while disabled stays
            // inert until setEnabled(true).
            super(handler, button.isEnabled());
            this.button = button;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            if (enabled)
            {
                this.handler.onClick(event);
                this.button.changeState();
            }
        }
    }
}
