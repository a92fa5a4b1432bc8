/*
 * Carries a request from client to server for the titles of actions that move objects from their
 * current states to one target state; the server answers with GetPossibleStateTitlesResponse. All
 * three values are set once in the public constructor and afterwards only read, and the getters
 * hand back the stored collections themselves.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashMap;
import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получить название возможных действий для того, чтобы перейти от списка состояний
 * {@link #currentStates} к состоянию target для объектов в UUIDs.
 */
public class GetPossibleStateTitlesAction implements Action<GetPossibleStateTitlesResponse>
{
    /**
     * Each entry pairs a class with one state code of that class.
     */
    private HashSet<Pair<ClassFqn, String>> currentStates;
    private String targetState;
    /**
     * Object identifiers grouped by class: each class maps to a set of UUID strings.
     */
    private HashMap<ClassFqn, HashSet<String>> objectUuids;

    /**
     * The parameters are ordered current states, object UUIDs, target state, which is not the
     * order in which the fields are declared.
     */
    public GetPossibleStateTitlesAction(HashSet<Pair<ClassFqn, String>> currentStates,
            HashMap<ClassFqn, HashSet<String>> objectUuids, String targetState)
    {
        this.currentStates = currentStates;
        this.targetState = targetState;
        this.objectUuids = objectUuids;
    }

    protected GetPossibleStateTitlesAction()
    {
        // GWT
    }

    public HashSet<Pair<ClassFqn, String>> getCurrentStates()
    {
        return currentStates;
    }

    public HashMap<ClassFqn, HashSet<String>> getObjectUuids()
    {
        return objectUuids;
    }

    public String getTargetState()
    {
        return targetState;
    }

}
