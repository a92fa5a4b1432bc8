/*
 * Static helpers that index workflow states by code together with their list position, and that
 * decide whether a timer definition is usable.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateWithIndex;

public class TimerUtils
{
    /**
     * Maps each state code to a FakeStateWithIndex holding its zero-based position, for example
     * [open, closed] becomes open→0, closed→1. A repeated code overwrites the earlier entry, while
     * the counter keeps advancing: [a, b, a] gives a→2, b→1.
     */
    public static final HashMap<String, FakeStateWithIndex> convert(List<FakeState> list)
    {
        HashMap<String, FakeStateWithIndex> result = Maps.newHashMap();
        int index = 0;
        for (FakeState fakeState : list) {
            result.put(fakeState.getCode(),
                new FakeStateWithIndex(fakeState.getCode(), fakeState.getTitle(), index++));
        }
        return result;

    }

    /**
     * Applies the per-list conversion to each class's state list, keeping the class keys.
     */
    public static final HashMap<ClassFqn, HashMap<String, FakeStateWithIndex>> convert(
            Map<ClassFqn, ArrayList<FakeState>> list)
    {
        HashMap<ClassFqn, HashMap<String, FakeStateWithIndex>> result = Maps.newHashMap();
        for (Map.Entry<ClassFqn, ArrayList<FakeState>> entry : list.entrySet()) {
            result.put(entry.getKey(), convert(entry.getValue()));
        }
        return result;
    }

    /**
     * Valid only if not removed. A status condition is also valid only if at least one selected
     * state exists; other condition kinds are judged by the removed flag alone.
     */
    public static boolean isValidTimerDefinition(TimerDefinition timerDefinition)
    {
        boolean result = true;
        TimerCondition timerCondition = timerDefinition.getTimerCondition();
        if (timerCondition instanceof StatusTimerCondition) {
            StatusTimerCondition statusCondition = (StatusTimerCondition)timerCondition;
            result = !statusCondition.getSelected().isEmpty();
        }
        return result && !timerDefinition.isRemoved();
    }
}
