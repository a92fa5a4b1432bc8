/*
 * Navigation place for one event action, identified only by its code. The nested tokenizer turns a
 * history token into a place holding just that code, and turns a place back into its code. The
 * transient event action is present only in places built directly from an action. Equality and
 * hashing use the code alone, so a place from a token equals a place built from an action with the
 * same code.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Плейс + токенайзер для отображения действия по событию. Токен - код действия.
 */
public class EventActionPlace extends Place
{
    public static final String PLACE_PREFIX = "eventAction";

    /**
     * Токенайзер для плейса действия по событию
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<EventActionPlace>
    {
        @Override
        public EventActionPlace getPlace(String token)
        {
            return new EventActionPlace(token);
        }

        @Override
        public String getToken(EventActionPlace place)
        {
            // A null place gives an empty token.
            return place == null ? "" : place.getCode();
        }
    }

    private String code = null;

    /**
     * Не передается в токене, поэтому у плейса, полученного из токена, отсутствует
     */
    private transient EventAction eventAction = null;

    public EventActionPlace()
    {
    }

    public EventActionPlace(EventAction eventAction)
    {
        this.eventAction = eventAction;
        // The code is taken from the action, so this constructor needs a non-null action.
        this.code = eventAction.getCode();
    }

    public EventActionPlace(String code)
    {
        this.code = code;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        return ObjectUtils.equals(code, ((EventActionPlace)obj).code);
    }

    /**
     * @return код действия по событию
     */
    public String getCode()
    {
        return code;
    }

    public EventAction getEventAction()
    {
        return eventAction;
    }

    @Override
    public int hashCode()
    {
        // A null code hashes to 0, in line with equality that compares codes only.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "EventActionPlace [" + code + "]";
    }
}
