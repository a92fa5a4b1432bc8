/*
 * Navigation place for one condition page, identified by a metaclass fqn, a state code and a
 * condition code. The tokenizer builds the history token with toString, which joins the three
 * values with "@". It parses a token back by splitting on "@". The framework adds the
 * "wfCondition" prefix through the Prefix annotation.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class ConditionPlace extends Place
{

    /** Токенайзер */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ConditionPlace>
    {
        @Override
        public ConditionPlace getPlace(String token)
        {
            // A null token fails here. A token with fewer than three parts makes the indexing
            // below throw. Example: "fqn@open@c1" gives state "open" and condition "c1".
            Preconditions.checkNotNull(token, "Bad ConditionPlace");
            String[] parts = token.split(TOKEN_DELIMITER);
            String fqn = parts[0];
            String state = parts[1];
            String condition = parts[2];

            return new ConditionPlace(ClassFqn.parse(fqn), state, condition);
        }

        @Override
        public String getToken(ConditionPlace place)
        {
            // A null place gives an empty token.
            return (null == place) ? "" : place.toString();
        }
    }

    public static final String PLACE_PREFIX = "wfCondition";

    private static final String TOKEN_DELIMITER = "@";

    private String state = null;

    private String condition = null;

    private ClassFqn metaClass = null;

    public ConditionPlace()
    {
    }

    public ConditionPlace(ClassFqn metaClass, String state, String condition)
    {
        this.metaClass = metaClass;
        this.state = state;
        this.condition = condition;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        ConditionPlace other = (ConditionPlace)obj;
        // Two places are equal when the metaclass, state and condition all match; ObjectUtils
        // compares nulls without throwing.
        return ObjectUtils.equals(this.metaClass, other.metaClass)
                && ObjectUtils.equals(this.state, other.state)
                && ObjectUtils.equals(this.condition, other.condition);
    }

    public String getCondition()
    {
        return condition;
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public String getState()
    {
        return state;
    }

    @Override
    public int hashCode()
    {
        // The hash leaves out the condition code. Equal places still get equal hashes, but places
        // that differ only by condition get the same hash.
        return ObjectUtils.hashCode(this.metaClass, this.state);
    }

    @Override
    public String toString()
    {
        // A null field appears as the text "null" in the token.
        return metaClass + TOKEN_DELIMITER + state + TOKEN_DELIMITER + condition;
    }
}
