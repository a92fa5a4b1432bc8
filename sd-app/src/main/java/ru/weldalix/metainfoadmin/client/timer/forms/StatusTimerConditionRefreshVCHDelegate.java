/*
 * Reacts to a change of the value it is attached to by refreshing the controller registered under
 * stateConditionStopStates. That refresh lets the stop-state choices follow the new value.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

public class StatusTimerConditionRefreshVCHDelegate implements PropertyDelegateVCH
{

	@SuppressWarnings("unchecked")
	@Override
	public void onValueChanged(PropertyContainerContext context)
	{
    	PropertyController pc = context.getPropertyControllers().get("stateConditionStopStates");
    	pc.refresh();
	}
}
