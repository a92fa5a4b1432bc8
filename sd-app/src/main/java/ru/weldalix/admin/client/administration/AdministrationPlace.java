/*
 * Describes the administration page as a tabbed place with a fixed history prefix. Its tokenizer
 * is built with an empty parameter list and creates a fresh place with no tab, whatever the split
 * holds. A tab, when given, is stored through the inherited tab setter.
 */
package ru.weldalix.admin.client.administration;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

public class AdministrationPlace extends AbstractTabbedPlace
{
    public static final String PLACE_PREFIX = "administration";

    /**
     * Tokenizer
     * 
     */
    @Prefix(AdministrationPlace.PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<AdministrationPlace> implements PlaceTokenizer<AdministrationPlace>
    {
        public Tokenizer()
        {
            super(Collections.emptyList());
        }

        @Override
        protected AdministrationPlace getPlace(List<Object> split)
        {
            return new AdministrationPlace();
        }
    }

    public static final AdministrationPlace INSTANCE = new AdministrationPlace();

    public AdministrationPlace()
    {
        super();
    }

    public AdministrationPlace(String tab)
    {
        super();
        setTab(tab);
    }
    
    @Override
    public AdministrationPlace cloneIt()
    {
        AdministrationPlace result = new AdministrationPlace();
        // Builds the clone through the no-argument constructor, so its state is carried over only
        // through the parameters.
        result.setParameters(cloneParameters());
        return result;
    }
    
    @Override
    public String getTreeCode()
    {
        // The tree code equals the prefix, so both resolve to "administration".
        return PLACE_PREFIX;
    }
    
    @Override
    public String toString()
    {
        return "AdministrationPlace";
    }
}
