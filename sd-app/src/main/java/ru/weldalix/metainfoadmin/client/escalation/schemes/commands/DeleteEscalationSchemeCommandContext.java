/*
 * Delete-specific context holding the same event bus and display; its own type selects the delete
 * command factory binding.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.mvp.Display;

/**
 * Контекст удаления схемы эскалации.
 *
 */
public class DeleteEscalationSchemeCommandContext extends EscalationSchemeCommandContext
{
    public DeleteEscalationSchemeCommandContext(EventBus localEventBus, Display display)
    {
        super(localEventBus, display);
    }
}
