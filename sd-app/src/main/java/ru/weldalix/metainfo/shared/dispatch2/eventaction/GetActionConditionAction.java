/*
 * Dispatch request that looks up an event action and one of its conditions by two codes. The reply
 * is a GetActionConditionResponse, where either part may be null.
 */
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получить действие вместе с условием.
 *
 */
public class GetActionConditionAction implements Action<GetActionConditionResponse>
{
    private String actionCode;
    private String conditionCode;

    public GetActionConditionAction(String actionCode, String conditionCode)
    {
        this.actionCode = actionCode;
        this.conditionCode = conditionCode;
    }

    /**
     * Protected no-argument form leaves both codes null.
     */
    protected GetActionConditionAction(){}

    public String getActionCode()
    {
        return actionCode;
    }

    public String getConditionCode()
    {
        return conditionCode;
    }
}
