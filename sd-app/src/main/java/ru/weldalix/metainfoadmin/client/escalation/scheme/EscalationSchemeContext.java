/*
 * Holds the state shared by the escalation scheme page and its sub-presenters: the current scheme,
 * which can be replaced after a reload, plus a local event bus and the outer tab display, both
 * fixed at construction.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Контекст эскалации
 */
public class EscalationSchemeContext
{
    private EscalationScheme escalationScheme;
    private final EventBus localEventBus;
    private final Display display;

    public EscalationSchemeContext(EscalationScheme escalationScheme, EventBus eventBus, Display display)
    {
        this.escalationScheme = escalationScheme;
        this.localEventBus = eventBus;
        this.display = display;
    }

    public Display getDisplay()
    {
        return display;
    }

    public EscalationScheme getEscalationScheme()
    {
        return escalationScheme;
    }

    public EventBus getLocalEventBus()
    {
        return localEventBus;
    }

    /**
     * Called after the scheme is fetched again, so presenters sharing this context read the new
     * object.
     */
    public void setEscalationScheme(EscalationScheme escalationScheme)
    {
        this.escalationScheme = escalationScheme;
    }

}
