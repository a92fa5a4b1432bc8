/*
 * Declares how the event-action admin client gets its presenters and form property creators:
 * actions are looked up by ActionType, events by EventType. Each creator pairs a form properties
 * creator with an info presenter for its kind.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.event.EventFormPropertiesCreator;

/**
 * Фабрика презентеров методов действий
 */
public interface EventActionFactory
{
    ActionConditionsPresenter getConditionsPresenter(EventAction eventAction);

    /**
     * Action creators keyed by action type; getInfoPresenter and getFormPropertiesCreator look up
     * in the same registry.
     */
    Map<ActionType, EventActionCreator<?>> getCreators();

    EventActionPresenter getEventActionPresenter();

    <T extends Event> EventCreator<T> getEventCreator(@Nullable EventType eventType);

    EventActionFormPropertiesCreator getFormPropertiesCreator(@Nullable final ActionType actionType);

    <T extends Action> EventActionInfoPresenterBase<T> getInfoPresenter(EventAction eventAction);

    interface EventActionCreator<T extends Action>
    {
        EventActionFormPropertiesCreator formProperties();

        EventActionInfoPresenterBase<T> infoPresenter();
    }

    /**
     * The event type is passed when form properties are requested, so one creator can be
     * registered for several types.
     */
    interface EventCreator<T extends Event>
    {
        EventFormPropertiesCreator<T> getFormPropertiesCreator(final EventType eventType);

        EventInfoPresenterBase<T> infoPresenter();
    }
}
