/*
 * Turns a button into a start/stop toggle for a lasting command: odd clicks start execution, even
 * clicks stop it, and isPressed reports whether the last click was a start.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.lasting.LastingCommand;

/** CommandClickHandler для долгих команд */
public class LastingCommandClickHandler extends AbstractCommandClickHandler<LastingCommand<?, ?>>
{
    private boolean pressed = false;

    @Inject
    public LastingCommandClickHandler(@Assisted LastingCommand<?, ?> command)
    {
        super(command);
    }

    public boolean isPressed()
    {
        return pressed;
    }

    @Override
    public void onClick(ClickEvent event)
    {
        if (pressed)
        {
            command.stopExecution();
        }
        else
        {
            command.execute();
        }

        // The flag counts clicks only and does not follow the command's own state.
        pressed = !pressed;
    }

}
