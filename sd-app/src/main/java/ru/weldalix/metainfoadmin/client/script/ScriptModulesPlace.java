/*
 * Defines a single shared place for the script module list, stored in history under the
 * "scriptmodules" prefix with an empty token.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Место модулей скриптов.
 */
public class ScriptModulesPlace extends AbstractTreePlace
{
    @Prefix(ScriptModulesPlace.PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ScriptModulesPlace>
    {
        /**
         * Any token maps back to the single INSTANCE, since the place carries no parameters.
         */
        @Override
        public ScriptModulesPlace getPlace(String token)
        {
            return ScriptModulesPlace.INSTANCE;
        }

        @Override
        public String getToken(ScriptModulesPlace place)
        {
            return "";
        }
    }

    /**
     * Navigation target for the back link and for the redirect after deletion on a script module
     * page.
     */
    public static final ScriptModulesPlace INSTANCE = new ScriptModulesPlace();
    public static final String PLACE_PREFIX = "scriptmodules";

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "ScriptModulesPlace";
    }
}
