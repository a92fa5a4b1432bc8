/*
 * Navigation place for the groups-and-roles screen, tokenized under the security prefix. It
 * carries the selected tab through the tabbed base place's parameters.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.Singleton;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Место групп и ролей
 */
@Singleton
public class SecurityPlace extends AbstractTabbedPlace
{
    public static final String PLACE_PREFIX = "security";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<SecurityPlace> implements PlaceTokenizer<SecurityPlace>
    {
        public Tokenizer()
        {
            // The tokenizer is given an empty parameter list.
            super(Collections.emptyList());
        }

        @Override
        protected SecurityPlace getPlace(List<Object> split)
        {
            // The split token parts are ignored, and the method returns a new place with no tab
            // passed in.
            return new SecurityPlace();
        }
    }

    public SecurityPlace()
    {
        super();
    }

    public SecurityPlace(String tab)
    {
        super(tab);
    }

    @Override
    public SecurityPlace cloneIt()
    {
        // Builds a new place and hands it this place's parameters via cloneParameters, so the tab
        // state travels with the clone.
        SecurityPlace clone = new SecurityPlace();
        clone.setParameters(cloneParameters());
        return clone;
    }

    @Override
    public String getTreeCode()
    {
        // The tree code reuses the URL prefix, so both identify this screen by the same string.
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "SecurityPlace";
    }
}
