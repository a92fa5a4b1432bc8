/*
 * Reply wrapping one workflow Condition in a SimpleResult; it is the result type of the condition
 * commands.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.wf.Condition;

public class GetConditionResult extends SimpleResult<Condition>
{
    /**
     * @param value the condition
     */
    public GetConditionResult(Condition value)
    {
        super(value);
    }

    protected GetConditionResult()
    {
    }
}
