/*
 * Single-instance place for the profiles list. The tokenizer maps any token under the wfProfiles
 * prefix to INSTANCE and writes an empty token back, and the tree code reuses that prefix.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Place для работы со списком профилей.
 */
public class WfProfilesPlace extends AbstractTreePlace
{
    @Prefix(WfProfilesPlace.PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<WfProfilesPlace>
    {
        @Override
        public WfProfilesPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        public String getToken(WfProfilesPlace place)
        {
            return "";
        }
    }

    public static final WfProfilesPlace INSTANCE = new WfProfilesPlace();

    @Override
    public String toString()
    {
        return "TimersPlace";
    }

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    /**
     * This is a compile-time constant, so declaring it after INSTANCE affects neither
     * initialization nor its use in the annotation above.
     */
    public static final String PLACE_PREFIX = "wfProfiles";
}
