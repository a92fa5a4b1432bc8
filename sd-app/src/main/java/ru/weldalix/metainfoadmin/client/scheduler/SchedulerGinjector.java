/*
 * GIN generates the implementation of this interface from SchedulerGinModule. It exposes scheduler
 * presenters and creators through plain accessor methods, each returning an object built from the
 * module's bindings. It also extends SchedulerCommandGinjector, and the module binds that
 * interface to this one as a singleton, so command code and this injector share one instance.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import ru.weldalix.metainfoadmin.client.scheduler.command.SchedulerCommandGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.forms.AddTriggerFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.EditSchedulerTaskFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.EditTriggerFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.ConcreteDateTriggerCreator;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.ExecuteScriptCreator;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.PeriodicTriggerCreator;

/**
 * Ginject
 */
@GinModules(SchedulerGinModule.class)
public interface SchedulerGinjector extends Ginjector, SchedulerCommandGinjector
{
    AddTriggerFormPresenter addTriggerFormPresenter();

    ConcreteDateTriggerCreator concreteDateTriggerCreator();

    EditSchedulerTaskFormPresenter editSchedulerTaskFormPresenter();

    EditTriggerFormPresenter editTriggerFormPresenter();

    ExecuteScriptCreator executeScriptCreator();

    ExecuteScriptTaskInfoPresenter executeScriptTaskInfoPresenter();

    PeriodicTriggerCreator periodicTriggerCreator();

    SchedulerTaskPresenter schedulerTaskPresenter();

    TriggerInfoPresenter triggerInfoPresenter();
}
