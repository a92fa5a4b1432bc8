/*
 * Reply wrapping a list of transitions together with a separate warning text about editing state
 * markers.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import java.util.ArrayList;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.wf.Transition;

public class GetTransitionsResult extends SimpleResult<ArrayList<Transition>>
{
    /**
     * Kept apart from the wrapped list; null when the protected no-argument constructor is used.
     */
    private String editStateMarkersWarning;

    public GetTransitionsResult(ArrayList<Transition> value, String editStateMarkersWarning)
    {
        super(value);
        this.editStateMarkersWarning = editStateMarkersWarning;
    }

    protected GetTransitionsResult()
    {
    }

    public String getEditStateMarkersWarning()
    {
        return editStateMarkersWarning;
    }
}
