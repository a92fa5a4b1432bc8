/*
 * Returns a new list of a state's entry or exit actions, chosen by isPreActions and sorted by
 * where each action's code appears in that state's configured order. Codes not in the order go
 * after all listed ones.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Упорядочивает действия при входе в состояние или выходе из него в заданном для состояния порядке. Действия,
 * отсутствующие в порядке, идут после упорядоченных
 */
public class SortedActionsAdapter
{
    public static List<Action> process(State state, boolean isPreActions)
    {
        // The actions are copied into a new ArrayList, so sorting never reorders the list the
        // state returned.
        List<Action> result = new ArrayList<Action>(state.getActions(isPreActions));
        List<String> order = state.getActionsOrder(isPreActions);
        // A null order is treated as empty, so every action gets the tail position and the source
        // order is kept.
        final List<String> actionsOrder = null == order ? Collections.<String> emptyList() : order;
        Collections.sort(result, new Comparator<Action>()
        {
            @Override
            public int compare(Action o1, Action o2)
            {
                return position(o1) - position(o2);
            }

            private int position(Action action)
            {
                int index = actionsOrder.indexOf(action.getCode());
                // Half of MAX_VALUE keeps the subtraction in compare from overflowing. For
                // example, 0 - 1073741823 stays negative. Collections.sort is stable, so unlisted
                // actions keep their source order.
                return index < 0 ? Integer.MAX_VALUE / 2 : index;
            }
        });
        return result;
    }
}
