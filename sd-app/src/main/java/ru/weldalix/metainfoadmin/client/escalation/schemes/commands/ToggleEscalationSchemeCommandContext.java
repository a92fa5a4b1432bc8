/*
 * Toggle-specific context holding the same event bus and display; its own type selects the toggle
 * command factory binding.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.Display;

/**
 * Контекст включения/отключения схемы эскалации.
 *
 */
public class ToggleEscalationSchemeCommandContext extends EscalationSchemeCommandContext
{
    public ToggleEscalationSchemeCommandContext(EventBus localEventBus, Display display)
    {
        super(localEventBus, display);
    }
}
