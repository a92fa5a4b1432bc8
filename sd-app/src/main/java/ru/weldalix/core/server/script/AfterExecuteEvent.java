/*
 * Spring application event carrying the script's Bindings as its source plus an EventStatus for
 * success or error. getSource narrows the inherited source back to Bindings, so listeners can read
 * the script variables without casting.
 */
package ru.weldalix.core.server.script;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.script.Bindings;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.core.server.EventStatus;

public class AfterExecuteEvent extends ApplicationEvent
{
    private final EventStatus status;

    public AfterExecuteEvent(@Nullable Bindings source, EventStatus successOrError)
    {
        super(source);
        status = successOrError;
    }

    @Override
    @CheckForNull
    public Bindings getSource()
    {
        return (Bindings)super.getSource();
    }

    public EventStatus getStatus()
    {
        return status;
    }
}
