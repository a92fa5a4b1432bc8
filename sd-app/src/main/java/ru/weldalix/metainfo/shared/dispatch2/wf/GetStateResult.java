/*
 * Reply wrapping one workflow State; the result type of the state commands and of the state
 * settings edit.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.wf.State;

public class GetStateResult extends SimpleResult<State>
{
    /**
     * @param value the state
     */
    public GetStateResult(State value)
    {
        super(value);
    }

    protected GetStateResult()
    {
    }
}
