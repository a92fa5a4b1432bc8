/*
 * Edit-specific context holding the same event bus and display; its own type selects the edit
 * command factory binding.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.Display;

/**
 * Контекст редактирования схемы эскалации.
 *
 */
public class EditEscalationSchemeCommandContext extends EscalationSchemeCommandContext
{
    public EditEscalationSchemeCommandContext(EventBus localEventBus, Display display)
    {
        super(localEventBus, display);
    }
}
