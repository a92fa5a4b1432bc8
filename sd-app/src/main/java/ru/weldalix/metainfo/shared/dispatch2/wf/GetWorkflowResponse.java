/*
 * Reply wrapping one Workflow in a SimpleResult; the protected constructor leaves the value unset.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Ответ для класса Workflow
 *
 */
public class GetWorkflowResponse extends SimpleResult<Workflow>
{
    /**
     * @param value workflow
     */
    public GetWorkflowResponse(Workflow value)
    {
        super(value);
    }

    protected GetWorkflowResponse()
    {
    }
}
