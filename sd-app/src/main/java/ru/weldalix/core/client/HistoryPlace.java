/*
 * A Place that wraps another Place as a history entry, with equality and hash code depending only
 * on the wrapped place. Its tokenizer maps any history token to the shared INSTANCE and writes an
 * empty token, so the wrapped place is not carried through the URL.
 */
package ru.weldalix.core.client;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место для обозначения истории просмотра
 */
public class HistoryPlace extends AbstractTreePlace
{
    /**
     * Токенайзер
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<HistoryPlace>
    {
        @Override
        public HistoryPlace getPlace(String token)
        {
            // The token is ignored, and the result always has a null history.
            return INSTANCE;
        }

        @Override
        public String getToken(HistoryPlace place)
        {
            return "";
        }
    }

    /**
     * Единственный экземпляр места.
     */
    public static final HistoryPlace INSTANCE = new HistoryPlace();

    /**
     * Префикс для токена
     */
    public static final String PLACE_PREFIX = "history";
    /**
     * Null for INSTANCE and whenever the public constructor is given null.
     */
    private Place history = null;

    /**
     * Создает место истории для указанного места
     */
    public HistoryPlace(Place history)
    {
        this.history = history;
    }

    /**
     * Конструктор только для внутреннего использования
     */
    private HistoryPlace()
    {}

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a HistoryPlace.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        HistoryPlace other = (HistoryPlace)obj;
        return ObjectUtils.equals(getHistory(), other.getHistory());
    }

    public Place getHistory()
    {
        return history;
    }

    @Override
    public String getTreeCode()
    {
        return null;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: places with equal histories hash alike, and every null-history
        // place hashes to 0.
        return history == null ? 0 : history.hashCode();
    }

    @Override
    public String toString()
    {
        return "HistoryPlace";
    }
}
