/*
 * Carries a request to drop the events planned for the rule with the given code, answered with an
 * empty result.
 */
package ru.weldalix.core.shared.plannedevent;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class DropEventByRuleAction implements Action<EmptyResult>
{
    String eventActionCode;

    public DropEventByRuleAction(String eventActionCode)
    {
	super();
	this.eventActionCode = eventActionCode;
    }

    /**
     * Leaves the code null, for GWT serialization.
     */
    protected DropEventByRuleAction()
    {

    }

    public String getEventActionCode()
    {
	return eventActionCode;
    }

    @Override
    public String toString()
    {
	return "DropEventByRuleAction [eventActionCode=" + eventActionCode + "]";
    }

}
