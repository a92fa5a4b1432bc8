/*
 * Reacts to a change of the property it is attached to by refreshing the properties that depend on
 * the chosen condition. The four condition scripts are refreshed through a custom refresh process,
 * then the run-state and stop-state trees through their own controllers.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.PAUSE_CONDITION_SCRIPT;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.RESUME_CONDITION_SCRIPT;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.START_CONDITION_SCRIPT;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.STATE_CONDITION_STATES;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.STATE_CONDITION_STOP_STATES;
import static ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode.STOP_CONDITION_SCRIPT;

import java.util.Arrays;
import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;
import ru.weldalix.core.shared.dto.DtObject;

public class TimerConditionRefreshVCHDelegate implements PropertyDelegateVCH
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // The four script properties are refreshed together as one custom process rather than one
        // by one.
        context.getRefreshProcess().startCustomProcess(
                Arrays.asList(START_CONDITION_SCRIPT, STOP_CONDITION_SCRIPT, PAUSE_CONDITION_SCRIPT,
                        RESUME_CONDITION_SCRIPT));
        // The state trees are refreshed directly through their controllers, run states first and
        // then stop states. Each must have a controller registered under its code.
        context.getPropertyControllers().get(
                STATE_CONDITION_STATES).refresh();
        context.getPropertyControllers().get(
                STATE_CONDITION_STOP_STATES).refresh();
    }
}
