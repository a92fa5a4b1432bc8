/*
 * Registers the caption and display parameters of each timer form property, using localized
 * messages, at positions 0 to 14 in the same order as PROPERTIES in TimerFormPresenter.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.timer.TimerMessages;

/**
 * Фабрика описаний свойств формы таймера
 */
public class TimerFormPropertyDescriptorFactory<F extends ObjectForm>//
        extends PropertyParametersDescriptorFactoryImpl<TimerDefinition, F>
{
    @Inject
    TimerMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Override
    protected void build()
    {
        // The third argument is true exactly for the properties that get a validator in
        // TimerFormPropertyControllerFactory. The fourth repeats the property name, except for the
        // two state trees.
        register("title", cmessages.title(), true, "title", 0, true, true);
        //TODO: добавить валидатор на + в наименование для код;
        register("code", cmessages.code(), true, "code", 1, true, true);
        register("description", cmessages.description(), false, "description", 2, true, true);
        register("targetTypes", cmessages.objects(), true, "targetTypes", 3, true, true);
        register("timeMetric", messages.timeMetric(), true, "timeMetric", 4, true, true);
        register("timeZoneAttribute", cmessages.timeZone(), true, "timeZoneAttribute", 5, false, true);
        register("serviceTimeAttribute", cmessages.classOfService(), true, "serviceTimeAttribute", 6, false, true);
        register("resolutionTimeAttribute", cmessages.timeInterval(), true, "resolutionTimeAttribute", 7, false, true);
        register("timerCondition", messages.timerCondition(), true, "timerCondition", 8, true, true);
        // Here the fourth argument is "selectedState" rather than the property name; the next line
        // uses "selectedStopedState".
        register("stateConditionStates", messages.countTimeInStates(), true, "selectedState", 9, false, true);
        register("stateConditionStopStates", messages.stopTimeInStates(), false, "selectedStopedState", 10, false, false);
        register("startConditionScript", messages.startConditionScript(), true, "startConditionScript", 11, false, true);
        register("stopConditionScript", messages.stopConditionScript(), false, "stopConditionScript", 12, false, false);
        
        register("pauseConditionScript", messages.pauseConditionScript(), false,"pauseConditionScript", 13, false, false);
        register("resumeConditionScript", messages.resumeConditionScript(), false, "resumeConditionScript", 14, false, false);
    }
}
