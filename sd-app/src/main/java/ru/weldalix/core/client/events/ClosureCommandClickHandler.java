/*
 * Adapts a ClosureCommand to a GWT click handler. The value bound at construction is passed to the
 * command on every click, and the click event itself is ignored.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Click handler that executes the command with the given value.
 */
public class ClosureCommandClickHandler<T> implements ClickHandler
{
	
	public ClosureCommandClickHandler(ClosureCommand<T> command, T value)
	{
		this.command = command;
		this.value = value;
	}
	
	@Override
	public void onClick(ClickEvent event)
	{
		command.execute(value);
	}
	
	private final ClosureCommand<T> command;
	private final T value;
}
