/*
 * Reply wrapping one workflow Action in a SimpleResult; the protected constructor leaves the value
 * unset.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.wf.Action;

public class GetActionResult extends SimpleResult<Action>
{
    /**
     * @param value the action
     */
    public GetActionResult(Action value)
    {
        super(value);
    }

    protected GetActionResult()
    {
    }
}
