package ru.weldalix.metainfo.shared.elements.wf;

import java.util.List;

/**
 * Облегченный жизненный цикл: только список состояний.
 */
public interface WorkflowLite
{
    /**
     * @return состояния в порядке их следования
     */
    List<? extends StateLite> getStates();
}
