/*
 * Place for an action's card inside a workflow state, identified by metaclass fqn, state code and
 * action code. The tokenizer writes these as "fqn@state@action" through toString. It parses them
 * back by splitting at the first '@', then at the first '@' of the remainder.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Place карточки действия в статусе жизненного цикла
 */
public class ActionPlace extends Place
{
    public static final String PLACE_PREFIX = "wfAction";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ActionPlace>
    {
        @Override
        public ActionPlace getPlace(String token)
        {
            // For the token "cls@open@notify" this gives fqn "cls", state "open" and action
            // "notify". A token with no '@' makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            Preconditions.checkNotNull(token, "Bad ActionPlace");
            int p = token.indexOf("@");
            String fqn = token.substring(0, p);
            String state = token.substring(p + 1);
            p = state.indexOf("@");
            String action = state.substring(p + 1);
            state = state.substring(0, p);
            return new ActionPlace(ClassFqn.parse(fqn), state, action);
        }

        @Override
        public String getToken(ActionPlace place)
        {
            // A null place yields an empty token.
            return place == null ? "" : place.toString();
        }
    }

    private String state = null;
    private String action = null;
    private ClassFqn metaClass = null;
    
    public ActionPlace()
    {
    }

    public ActionPlace(ClassFqn metaClass, String state, String action)
    {
        this.metaClass = metaClass;
        this.state = state;
        this.action = action;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || getClass() != obj.getClass())
            return false;
        ActionPlace other = (ActionPlace)obj;
        return ObjectUtils.equals(metaClass, other.metaClass)
                && ObjectUtils.equals(state, other.state)
                && ObjectUtils.equals(action, other.action);
    }

    public String getAction()
    {
        return action;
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
        // Only the metaclass and state are hashed. Places that are equal still get equal hashes,
        // because equals also compares these two fields.
        return ObjectUtils.hashCode(metaClass, state);
    }

    @Override
    public String toString()
    {
        // A null field prints as "null", which then becomes part of the token.
        return metaClass + "@" + state + "@" + action;
    }
}
