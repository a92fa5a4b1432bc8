/*
 * Place of the event actions list. Every instance is equal to every other and maps to an empty
 * token, so the history token carries no parameters and the shared INSTANCE stands for the page.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Место списка действий по событиям
 */
public class EventActionsPlace extends AbstractTreePlace
{
    public static final String PLACE_PREFIX = "eventActions";

    /**
     * Любой токен дает общий экземпляр, токен всегда пустой
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<EventActionsPlace>
    {
        @Override
        public EventActionsPlace getPlace(String token)
        {
            // Ignores the token, so "eventActions:" followed by anything opens the same list.
            return EventActionsPlace.INSTANCE;
        }

        @Override
        public String getToken(EventActionsPlace place)
        {
            return "";
        }
    }

    public static final EventActionsPlace INSTANCE = new EventActionsPlace();

    @Override
    public boolean equals(Object obj)
    {
        // Equality is by class alone, which matches hashCode being fixed to the prefix's hash; any
        // two instances compare equal.
        return obj != null && getClass() == obj.getClass();
    }

    /**
     * Код узла дерева навигации совпадает с префиксом плейса
     */
    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public int hashCode()
    {
        return PLACE_PREFIX.hashCode();
    }

    @Override
    public String toString()
    {
        return "EventActionsPlace";
    }
}
