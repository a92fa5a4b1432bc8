/*
 * Keeps two registries filled once in the constructor: action creators keyed by ActionType and
 * event creators keyed by EventType. Each creator asks the GIN injector for its presenter or form
 * properties creator at call time, so whether a fresh instance comes back depends on the
 * injector's bindings. The interface's lookup methods read these maps; a null action type is the
 * only case served without a lookup. The class is bound as a singleton, so all callers share one
 * set of maps.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.EventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.event.EventFormPropertiesCreator;

@Singleton
public class EventActionFactoryImpl implements EventActionFactory
{
    @Inject
    private EventActionGinjector injector;

    /**
     * Filled only through registerEventActionCreator, with script and notification action
     * creators; getCreators returns this map itself, not a copy.
     */
    private Map<ActionType, EventActionCreator<?>> creators = Maps.newHashMap();
    /**
     * Only onsetTimeOfAttr is registered, so getEventCreator returns null for every other event
     * type.
     */
    private Map<EventType, EventCreator<?>> eventCreators = Maps.newHashMap();

    @Inject
    public EventActionFactoryImpl(EventActionGinjector injector)
    {
        // Inside these anonymous classes, injector is the constructor parameter, which hides the
        // field of the same name.
        eventCreators.put(EventType.onsetTimeOfAttr, new EventCreator<PlannedEventRule>()
        {
            @Override
            public EventFormPropertiesCreator<PlannedEventRule> getFormPropertiesCreator(final EventType eventType)
            {
                // The event type argument is ignored; the same planned-event creator is returned
                // for any type.
                return injector.plannedEventFormPropertiesCreator();
            }

            @Override
            public EventInfoPresenterBase<PlannedEventRule> infoPresenter()
            {
                return injector.plannedEventInfoPresenter();
            }
        });

        registerEventActionCreator(ActionType.ScriptEventAction, new EventActionCreator<ScriptEventAction>()
        {
            @Override
            public EventActionFormPropertiesCreator formProperties()
            {
                return injector.scriptEventActionFormPropertiesCreator();
            }

            @Override
            public EventActionInfoPresenterBase<ScriptEventAction> infoPresenter()
            {
                return injector.scriptEventActionInfoPresenter();
            }
        });

        registerEventActionCreator(ActionType.NotificationEventAction,
            new EventActionCreator<NotificationEventAction>()
            {
                @Override
                public EventActionFormPropertiesCreator formProperties()
                {
                    return injector.notificationEventActionFormPropertiesCreator();
                }

                @Override
                public EventActionInfoPresenterBase<NotificationEventAction> infoPresenter()
                {
                    return injector.notificationEventActionInfoPresenter();
                }
            });
    }

    @Override
    public ActionConditionsPresenter getConditionsPresenter(EventAction eventAction)
    {
        // The argument is not passed on; ActionConditionsPresenter gets its action only through
        // its own init.
        return injector.conditionsPresenter();
    }

    @Override
    public Map<ActionType, EventActionCreator<?>> getCreators()
    {
        return creators;
    }

    @Override
    public EventActionPresenter getEventActionPresenter()
    {
        return injector.eventActionPresenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> EventCreator<T> getEventCreator(@Nullable final EventType eventType)
    {
        // Unchecked cast: the caller's T must match the event class the creator was registered
        // for; unregistered types, null included, give null.
        return (EventCreator<T>)eventCreators.get(eventType);
    }

    @Override
    public EventActionFormPropertiesCreator getFormPropertiesCreator(final ActionType actionType)
    {
        // A null action type gets the empty form creator before any map lookup, so the form works
        // before a type is chosen.
        if (actionType == null)
        {
            return injector.emptyEventActionFormPropertiesCreator();
        }
        // For a type with no registered creator, get returns null and the call throws
        // NullPointerException.
        return creators.get(actionType).formProperties();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Action> EventActionInfoPresenterBase<T> getInfoPresenter(EventAction eventAction)
    {
        // Looks up by the action's own type; the same NullPointerException applies to unregistered
        // types, and the cast is unchecked.
        return (EventActionInfoPresenterBase<T>)creators.get(eventAction.getAction().getActionType()).infoPresenter();
    }

    private void registerEventActionCreator(ActionType actionType, EventActionCreator<?> creator)
    {
        creators.put(actionType, creator);
    }
}
