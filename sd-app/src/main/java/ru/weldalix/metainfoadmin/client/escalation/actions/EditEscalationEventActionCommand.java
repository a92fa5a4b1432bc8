/*
 * Command for editing an escalation event action; it reuses the generic edit command but feeds it
 * the escalation form presenter instead of the generic one.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.command.EditEventActionCommand;
import ru.weldalix.metainfoadmin.client.eventaction.form.EditEventActionFormPresenter;

public class EditEscalationEventActionCommand extends EditEventActionCommand
{
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Inject
    public EditEscalationEventActionCommand(
            @Assisted CommandParam<EventAction, EventAction> commandParam,
            Provider<EditEscalationEventActionFormPresenter> formProvider)
    {
        // The provider is cast through a raw type because generic types are invariant: a provider
        // of the subclass is not a provider of EditEventActionFormPresenter. The presenters it
        // yields are still subclass instances, and the suppression hides the unchecked warning.
        super(commandParam, (Provider<EditEventActionFormPresenter>) (Provider) formProvider);
    }
}
