/*
 * Adapts a GWT Command to a ClickHandler, so each click on a widget this handler is added to runs
 * the command and ignores the event details.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;

/**
 * Обработчик нажатия, который выполняет команду
 */
public class CommandClickHandler implements ClickHandler
{
    private final Command command;

    public CommandClickHandler(Command command)
    {
        this.command = command;
    }

    @Override
    public void onClick(ClickEvent event)
    {
        // The command is not checked when the handler is built, so a null command fails here, on
        // the first click.
        command.execute();
    }
}
