/*
 * Navigation place for the console tree node. Every history token under the console prefix maps to
 * the one shared instance, and that instance always serializes to an empty token.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

public class ConsolePlace extends AbstractTreePlace
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ConsolePlace>
    {
        @Override
        public ConsolePlace getPlace(String token)
        {
            // The token is ignored, so any text after the prefix still opens the console.
            return ConsolePlace.INSTANCE;
        }

        @Override
        public String getToken(ConsolePlace page)
        {
            return "";
        }
    }

    public static final String PLACE_PREFIX = "console";
    /**
     * The private constructor below keeps this the only instance.
     */
    public static final ConsolePlace INSTANCE = new ConsolePlace();

    private ConsolePlace()
    {
    }

    @Override
    public String getTreeCode()
    {
        // The tree code equals the place prefix.
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "ConsolePlace";
    }
}
