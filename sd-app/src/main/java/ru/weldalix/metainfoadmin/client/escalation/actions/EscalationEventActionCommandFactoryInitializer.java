/*
 * Registers the escalation add and edit commands with the shared CommandFactory under their codes
 * from EscalationActionsGinModule. The registration runs in the constructor, so the codes resolve
 * only once this singleton has been created.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Регистратор для создания часто использоваемых команд действий по эскалациям в админке
 */
@Singleton
public class EscalationEventActionCommandFactoryInitializer
{
    @Inject
    public EscalationEventActionCommandFactoryInitializer(CommandFactory commandFactory,
            CommandFactory.CommandProvider<AddEscalationEventActionCommand, CommandParam<EventAction, EventAction>> addEventActionCommandProvider,
            CommandFactory.CommandProvider<EditEscalationEventActionCommand, CommandParam<EventAction, EventAction>> editEventActionCommandProvider)
    {
        // Each code is paired with a provider that builds the command from a CommandParam on
        // demand.
        commandFactory.register(EscalationActionsGinModule.ADD_ESCALATION_EVENT_ACTION, addEventActionCommandProvider);
        commandFactory.register(EscalationActionsGinModule.EDIT_ESCALATION_EVENT_ACTION, editEventActionCommandProvider);
    }
}
