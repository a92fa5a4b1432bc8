/*
 * Dispatch command that sends an Integer number and expects a SimpleResult wrapping a
 * SimpleDtObject.
 */
package ru.weldalix.metainfo.shared.dispatch2.script;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;

public class GetScriptInfoAction implements Action<SimpleResult<SimpleDtObject>>
{
    /**
     * Boxed Integer, so it stays null when the no-argument constructor is used.
     */
    private Integer number;

    public GetScriptInfoAction()
    {
    }

    public GetScriptInfoAction(Integer number)
    {
        this.number = number;
    }

    public Integer getNumber()
    {
        return number;
    }
}
