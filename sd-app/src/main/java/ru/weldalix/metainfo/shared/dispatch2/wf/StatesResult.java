/*
 * Result holding a list of workflow states, copied into an ArrayList at construction and handed
 * back as is by getStates.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Результат действия по запросу списка состояний
 */
public class StatesResult implements Result
{
    /**
     * Список состояний
     */
    protected ArrayList<State> states;

    /**
     * Конструктор
     * @param states список состояний
     */
    public StatesResult(List<State> states)
    {
        // Guava copy, so later changes to the caller's list do not reach this result.
        this.states = Lists.newArrayList(states);
    }

    /**
     * Needed by serialization; leaves states null.
     */
    protected StatesResult()
    {
    }

    public ArrayList<State> getStates()
    {
        return states;
    }
}
