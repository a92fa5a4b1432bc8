/*
 * Spring application event that a BOProcess publishes when it finishes. The process is the event
 * source, and the EventStatus tells whether the process ended OK or with FAIL.
 */
package ru.weldalix.bcp.server.registry;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.core.server.EventStatus;

public class AfterBOPropcessEvent extends ApplicationEvent
{
    private static final long serialVersionUID = 1965612462979891922L;

    private final EventStatus status;

    public AfterBOPropcessEvent(BOProcess process, EventStatus status)
    {
        super(process);
        this.status = status;
    }

    @Override
    public BOProcess getSource()
    {
        return (BOProcess)super.getSource();
    }

    public EventStatus getStatus()
    {
        return status;
    }
}
