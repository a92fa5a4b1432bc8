/*
 * Place of a script card, identified by an integer number. The tokenizer parses the token as a
 * number and falls back to a place with no number when parsing fails; equality and hashing use the
 * number alone.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место карточки скрипта. Токен - номер скрипта, например "script:42".
 */
public class ScriptPlace extends Place
{
    public static final String PLACE_PREFIX = "script";

    /**
     * Токенайзер для плейса скрипта; нечисловой токен дает плейс без номера
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ScriptPlace>
    {
        @Override
        public ScriptPlace getPlace(String token)
        {
            try
            {
                // "42" gives ScriptPlace(42). "abc", an empty token or a number out of int range
                // throws NumberFormatException and falls through to a place with a null number.
                return new ScriptPlace(Integer.valueOf(token));
            }
            catch (NumberFormatException e)
            {
                return new ScriptPlace();
            }
        }

        @Override
        public String getToken(ScriptPlace place)
        {
            // A place without a number, or a null place, yields the empty token, so "script:abc"
            // read and written back becomes "script:".
            return place == null || place.getNumber() == null ? "" : String.valueOf(place.getNumber());
        }
    }

    private Integer number = null;

    public ScriptPlace()
    {
    }

    /**
     * @param number номер скрипта
     */
    public ScriptPlace(Integer number)
    {
        this.number = number;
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
        // Numbers are compared through ObjectUtils.equals, so two number-less places are equal and
        // both hash to 0, in line with hashCode.
        return ObjectUtils.equals(number, ((ScriptPlace)obj).number);
    }

    /**
     * @return номер скрипта
     */
    public Integer getNumber()
    {
        return number;
    }

    @Override
    public int hashCode()
    {
        return number == null ? 0 : number.hashCode();
    }

    @Override
    public String toString()
    {
        return "ScriptPlace [" + number + "]";
    }
}
