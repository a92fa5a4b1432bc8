package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Находит переход жизненного цикла по кодам начального и конечного состояний
 */
public class TransitionAdapter
{
    /**
     * @return переход или null, если перехода между состояниями нет
     */
    public static Transition process(Workflow workflow, String beginStateCode, String endStateCode)
    {
        // Returns the first match in workflow order and ignores whether the transition is enabled.
        // A null state code throws NullPointerException.
        for (Transition transition : workflow.getTransitions())
        {
            if (beginStateCode.equals(transition.getBeginState()) && endStateCode.equals(transition.getEndState()))
            {
                return transition;
            }
        }
        return null;
    }
}
