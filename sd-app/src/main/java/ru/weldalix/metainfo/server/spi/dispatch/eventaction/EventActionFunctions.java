/*
 * Holds Guava Function objects that each read one value from an EventAction. The ordering and
 * predicate factories use them, so sorting and filtering read the same values. Title and
 * description are localized through I18nUtil. Action type, event type and linked classes are read
 * straight from the action.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.base.Function;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Объект с набором фунций для работы с {@link EventAction}
 *
 *
 */
@Component
public class EventActionFunctions
{
    @Inject
    private I18nUtil i18Util;
    /**
     * The functions are public fields read by other beans. Each anonymous class reads i18Util only
     * when apply runs, so it sees the injected value even though the function is created during
     * construction, before injection.
     */
    public Function<EventAction, String> titleFunction = new Function<EventAction, String>()
    {
        @Override
        public String apply(EventAction input)
        {
            return i18Util.getLocalizedTitle(input);
        }
    };

    public Function<EventAction, String> descriptionFunction = new Function<EventAction, String>()
    {
        @Override
        public String apply(EventAction input)
        {
            return i18Util.getLocalizedDescription(input);
        }
    };

    /**
     * Returns the ActionType enum, which the ordering factory sorts in natural order and the
     * predicate factory compares by equality.
     */
    public Function<EventAction, ActionType> actionFunction = new Function<EventAction, ActionType>()
    {
        @Override
        public ActionType apply(EventAction input)
        {
            return input.getAction().getActionType();
        }
    };

    /**
     * Returns the raw EventType enum. The ordering factory sorts events by message text instead,
     * while the predicate factory compares against this enum value.
     */
    public Function<EventAction, EventType> eventFunction = new Function<EventAction, EventType>()
    {
        @Override
        public EventType apply(EventAction input)
        {
            return input.getEvent().getEventType();
        }
    };

    public Function<EventAction, List<ClassFqn>> linkedClassesFunction = new Function<EventAction, List<ClassFqn>>()
    {
        @Override
        public List<ClassFqn> apply(EventAction input)
        {
            return input.getLinkedClasses();
        }
    };
}
