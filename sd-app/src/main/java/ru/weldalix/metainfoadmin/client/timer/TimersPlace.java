/*
 * Names the timers list screen as one shared place. The tokenizer ignores the token, returns
 * INSTANCE and always writes an empty token, so every history entry with the "timers" prefix leads
 * to the same place.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

public class TimersPlace extends AbstractTreePlace
{

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<TimersPlace>
    {
        @Override
        public TimersPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        public String getToken(TimersPlace place)
        {
            return "";
        }
    }

    public static final String PLACE_PREFIX = "timers";

    public static final TimersPlace INSTANCE = new TimersPlace();

    @Override
    public String getTreeCode()
    {
        return "timers";
    }

    @Override
    public String toString()
    {
        return "TimersPlace";
    }
}
