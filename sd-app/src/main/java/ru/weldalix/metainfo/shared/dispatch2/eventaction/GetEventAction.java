/*
 * Dispatch request that asks for one event action by its code and gets it back wrapped in a
 * SimpleResult; only the public constructor sets the code.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Возвратить действие на событие с определенным шифром
 *
 */
public class GetEventAction implements Action<SimpleResult<EventAction>>
{
    private String code;

    public GetEventAction(String code)
    {
        this.code = code;
    }

    protected GetEventAction()
    {
    }

    public String getCode()
    {
        return this.code;
    }
}
