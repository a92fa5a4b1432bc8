/*
 * Adapts a closure command to click events: each click runs the wrapped command with no arguments
 * and ignores the event itself.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;

public class SimpleCommandClickHandler extends AbstractCommandClickHandler<ClosureCommand<?>>
{
    @Inject
    public SimpleCommandClickHandler(@Assisted ClosureCommand<?> command)
    {
        super(command);
    }

    @Override
    public void onClick(ClickEvent event)
    {
        command.execute();
    }
}
