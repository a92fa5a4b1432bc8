/*
 * Declares the GIN injector built from EventActionGinModule. Its methods let
 * EventActionFactoryImpl and other code pull presenters and form properties creators on demand.
 * Through the module's binding, it also serves requests for EventActionCommandGinjector.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.command.EventActionCommandGinjector;
import ru.weldalix.metainfoadmin.client.eventaction.form.AddActionConditionPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.form.AddEventActionFormPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.form.EditActionConditionPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.EmptyEventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.NotificationEventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.ScriptEventActionFormPropertiesCreator;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.event.PlannedEventFormPropertiesCreator;

@GinModules(EventActionGinModule.class)
public interface EventActionGinjector extends Ginjector, EventActionCommandGinjector
{
	AddActionConditionPresenter addActionConditionPresenter();

    AddEventActionFormPresenter addEventActionFormPresenter();

    ActionConditionsPresenter conditionsPresenter();

    EditActionConditionPresenter editActionConditionPresenter();

    EmptyEventActionFormPropertiesCreator emptyEventActionFormPropertiesCreator();

    EventActionPresenter eventActionPresenter();

    NotificationEventActionFormPropertiesCreator notificationEventActionFormPropertiesCreator();

    NotificationEventActionInfoPresenter notificationEventActionInfoPresenter();

    PlannedEventFormPropertiesCreator plannedEventFormPropertiesCreator();

    PlannedEventInfoPresenter plannedEventInfoPresenter();

    ScriptEventActionFormPropertiesCreator scriptEventActionFormPropertiesCreator();

    ScriptEventActionInfoPresenter scriptEventActionInfoPresenter();

    /**
     * GinFactoryModuleBuilder in EventActionGinModule generates the implementation. Both arguments
     * go to the created presenter as assisted parameters, and ActionConditionPresenter calls it
     * once the action and condition are loaded.
     */
    interface ConditionInfoPresenterFactory
    {
        ActionConditionInfoPresenter create(EventAction eventAction, ActionCondition actionCondition);
    }
}
