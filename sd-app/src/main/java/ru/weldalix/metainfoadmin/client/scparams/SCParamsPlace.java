/*
 * Navigation place for the SC parameters page, with one shared instance, a tokenizer registered
 * under the "scparams" prefix, and a tree code equal to that prefix.
 */
package ru.weldalix.metainfoadmin.client.scparams;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Место, соответствующее странице параметров SC
 *
 */
public class SCParamsPlace extends AbstractTreePlace
{

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<SCParamsPlace>
    {

        @Override
        public SCParamsPlace getPlace(String token)
        {
            // The place carries no state, so every token, whatever its text, maps back to the
            // shared instance.
            return SCParamsPlace.INSTANCE;
        }

        @Override
        public String getToken(SCParamsPlace place)
        {
            // An empty token is enough because getPlace ignores the token it is given.
            return "";
        }

    }

    private static final long serialVersionUID = 586227718892501545L;

    /**
    * Префикс места для токенайзера
    */

    public static final String PLACE_PREFIX = "scparams";

    /**
    * Хранит объект места, хранящего информацию о выбранном месте 
    */
    public static final SCParamsPlace INSTANCE = new SCParamsPlace();

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "SCParamsPlace";
    }

}
