/*
 * Carries the local event bus and display a scheme command needs: commands fire presenter events
 * on the bus and pass the display to their callbacks. Both are fixed at construction.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.Display;

/**
 * Контекст выполнения команд для схемы эскалации
 *
 */
public class EscalationSchemeCommandContext
{
    private final EventBus localEventBus;
    private final Display display;

    public EscalationSchemeCommandContext(EventBus localEventBus, Display display)
    {
        this.localEventBus = localEventBus;
        this.display = display;
    }

    public Display getDisplay()
    {
        return display;
    }

    public EventBus getLocalEventBus()
    {
        return localEventBus;
    }
}
