/*
 * Defines a single shared place for the combined scripts and modules section, stored in history
 * under the "scriptsandmodules" prefix with an empty token, so every token resolves to INSTANCE.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Место cкриптов и модулей скриптов.
 */
public class ScriptsAndModulesPlace extends AbstractTreePlace
{
    @Prefix(ScriptsAndModulesPlace.PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ScriptsAndModulesPlace>
    {
        @Override
        public ScriptsAndModulesPlace getPlace(String token)
        {
            return ScriptsAndModulesPlace.INSTANCE;
        }

        @Override
        public String getToken(ScriptsAndModulesPlace place)
        {
            return "";
        }
    }

    public static final ScriptsAndModulesPlace INSTANCE = new ScriptsAndModulesPlace();
    public static final String PLACE_PREFIX = "scriptsandmodules";

    /**
     * The tree code equals the history prefix, so both change together when PLACE_PREFIX changes.
     */
    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "ScriptsAndModulesPlace";
    }
}
