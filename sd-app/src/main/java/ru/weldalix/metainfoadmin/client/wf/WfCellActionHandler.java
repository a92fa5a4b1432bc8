/*
 * Callback that receives the row and column states of the matrix cell that was acted on.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.metainfo.shared.elements.wf.State;

public interface WfCellActionHandler
{
    /**
     * Вызвать обработчик
     */
    void onCellAction(State rowState, State columnState);
}
