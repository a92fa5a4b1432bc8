/*
 * Registers the event-action and action-condition command factories in the shared CommandFactory
 * under their EventActionCommandCode keys. All registration happens in the constructor. The GIN
 * module binds this class as an eager singleton, so registration runs once, when the injector is
 * created, before any command is requested by code. Nine codes are registered;
 * DELETE_MASS_EVENT_ACTION gets no factory here.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Together with the eager binding, this keeps a single instance, so each code is registered once
 * per injector.
 */
@Singleton
public class EventActionCommandFactoryInitializer
{

    /**
     * Конструктор
     * 
     * @param factory CommandFactory
     * @param addEventActionFactory Фабрика добавления действий
     * @param editEventActionFactory Фабрика редактирования действий
     * @param toggleEventActionFactory Фабрика включения/выключения действий
     * @param enableEventActionFactory Фабрика включения действий
     * @param disableEventActionFactory Фабрика выключения действий
     * @param deleteEventActionFactory Фабрика удаления действий
     * @param addActionConditionFactory Фабрика добавления условий действий
     * @param editActionConditionFactory Фабрика изменения условий действий
     * @param deleteActionConditionFactory Фабрика удаления условий действий
     */
    @Inject
    public EventActionCommandFactoryInitializer(CommandFactory factory,
            CommandProvider<AddEventActionCommand, CommandParam<EventAction, EventAction>> addEventActionFactory,
            CommandProvider<EditEventActionCommand, CommandParam<EventAction, EventAction>> editEventActionFactory,
            CommandProvider<ToggleEventActionCommand, CommandParam<EventAction, EventAction>> toggleEventActionFactory,
            CommandProvider<EnableEventActionCommand, CommandParam<EventAction, EventAction>> enableEventActionFactory,
            CommandProvider<DisableEventActionCommand, CommandParam<EventAction, EventAction>> disableEventActionFactory,
            CommandProvider<DeleteEventActionCommand, CommandParam<EventAction, Void>> deleteEventActionFactory,
            CommandProvider<AddActionConditionCommand, ActionConditionCommandParam> addActionConditionFactory,
            CommandProvider<EditActionConditionCommand, ActionConditionCommandParam> editActionConditionFactory,
            CommandProvider<DeleteActionConditionCommand, ActionConditionCommandParam> deleteActionConditionFactory)
    {
        // Each provider's parameter type must match what callers pass. Adding, editing and
        // toggling use CommandParam<EventAction, EventAction>, while deletion uses
        // CommandParam<EventAction, Void>.
        factory.register(EventActionCommandCode.ADD_EVENT_ACTION, addEventActionFactory);
        factory.register(EventActionCommandCode.EDIT_EVENT_ACTION, editEventActionFactory);
        // Toggle, enable and disable are three separate codes. Enable and disable reuse the
        // toggle's execute but add their own isPossible checks.
        factory.register(EventActionCommandCode.TOGGLE_EVENT_ACTION, toggleEventActionFactory);
        factory.register(EventActionCommandCode.ENABLE_EVENT_ACTION, enableEventActionFactory);
        factory.register(EventActionCommandCode.DISABLE_EVENT_ACTION, disableEventActionFactory);
        factory.register(EventActionCommandCode.DELETE_EVENT_ACTION, deleteEventActionFactory);

        // The condition commands take ActionConditionCommandParam, so a caller requesting these
        // codes must supply the owning event action along with the condition.
        factory.register(EventActionCommandCode.ADD_ACTION_CONDITION, addActionConditionFactory);
        factory.register(EventActionCommandCode.EDIT_ACTION_CONDITION, editActionConditionFactory);
        factory.register(EventActionCommandCode.DELETE_ACTION_CONDITION, deleteActionConditionFactory);
    }
}
