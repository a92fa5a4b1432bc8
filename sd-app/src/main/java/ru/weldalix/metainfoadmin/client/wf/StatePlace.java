/*
 * Place for the page of a single workflow state, identified by a metaclass FQN and a state code.
 * The tokenizer writes it under the prefix "wfState" as "fqn@state" through toString and parses it
 * back by splitting at the first "@". equals and hashCode compare both fields, so two places
 * naming the same metaclass and state are equal.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Путь для {@link StateActivity}
 * 
 */
public class StatePlace extends Place
{
    /** Префикс для места */
    public static final String PLACE_PREFIX = "wfState";

    /**
     * Преобразование токена в Place
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<StatePlace>
    {
        @Override
        public StatePlace getPlace(String token)
        {
            Preconditions.checkNotNull(token, "Bad StatePlace");
            // Splits at the first "@", for example "x@open" gives fqn "x" and state "open";
            // without an "@", indexOf is -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            int separatorIndex = token.indexOf("@");
            String fqn = token.substring(0, separatorIndex);
            String state = token.substring(separatorIndex + 1);
            return new StatePlace(ClassFqn.parse(fqn), state);
        }

        @Override
        public String getToken(StatePlace place)
        {
            // A null place produces an empty token.
            return place == null ? "" : place.toString();
        }
    }

    /**
     * Both fields stay null when the no-argument constructor is used.
     */
    private String state = null;
    private ClassFqn metaClass = null;

    /** Конструктор */
    public StatePlace()
    {
    }

    /**
     * Конструктор.
     * 
     * @param metaClass
     *            - код метакласс
     * @param state
     *            - код статуса
     */
    public StatePlace(ClassFqn metaClass, String state)
    {
        this.metaClass = metaClass;
        this.state = state;
    }

    /**
     * Конструктор.
     * 
     * @param metaClass
     *            - код метакласс
     * @param state
     *            - статус
     */
    public StatePlace(MetaClass metaClass, State state)
    {
        // Only the FQN and the code are kept, not the objects.
        this.metaClass = metaClass.getFqn();
        this.state = state.getCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        StatePlace other = (StatePlace)obj;
        // Both the metaclass and the state code must match.
        return ObjectUtils.equals(metaClass, other.metaClass) && ObjectUtils.equals(state, other.state);
    }

    /** Метакласс */
    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    /** Статус */
    public String getState()
    {
        return state;
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields as equals, so equal places share a hash code.
        return ObjectUtils.hashCode(metaClass, state);
    }

    @Override
    public String toString()
    {
        // This is the exact format that Tokenizer.getPlace parses; a null metaclass is printed as
        // "null".
        return metaClass + "@" + state;
    }
}
