/*
 * Registers the scheduler screen pieces with the GIN injector: trigger and task creators, list and
 * card presenters with their displays, add and edit forms, the type and creator factories, and the
 * place factories. The two factories, the command injector and SchedulerPlace are singletons, so
 * all injection points share one instance of each. The rest are built anew per request unless
 * their own classes declare a scope.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.command.SchedulerCommandGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.forms.AddSchedulerTaskFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.AddTriggerFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.EditSchedulerTaskFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.EditTriggerFormPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.ConcreteDateTriggerCreator;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.ExecuteScriptCreator;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.PeriodicTriggerCreator;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.TriggerCreatorFactory;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.TriggerCreatorFactoryImpl;

public class SchedulerGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Untargeted bindings name concrete classes so the injector can build them directly,
        // including through the SchedulerGinjector accessors.
        bind(ConcreteDateTriggerCreator.class);
        bind(PeriodicTriggerCreator.class);
        bind(ExecuteScriptCreator.class);

        bind(SchedulerTasksPresenter.class);
        bind(SchedulerTasksDisplay.class).to(SchedulerTasksDisplayImpl.class);
        bind(SchedulerTaskPresenter.class);
        bind(ExecuteScriptTaskInfoPresenter.class);
        bind(AddSchedulerTaskFormPresenter.class);
        bind(EditSchedulerTaskFormPresenter.class);

        bind(TriggersPresenter.class);
        bind(TriggersDisplay.class).to(TriggersDisplayImpl.class);
        bind(TriggerInfoPresenter.class);
        bind(TriggerInfoDisplay.class).to(TriggerInfoDisplayImpl.class);
        bind(TriggerPresenter.class);
        bind(AddTriggerFormPresenter.class);
        bind(EditTriggerFormPresenter.class);

        bind(SchedulerTaskTypeFactory.class).to(SchedulerTaskTypeFactoryImpl.class).in(Singleton.class);
        bind(TriggerCreatorFactory.class).to(TriggerCreatorFactoryImpl.class).in(Singleton.class);

        // Code asking for the command injector receives this module's own SchedulerGinjector,
        // which gives commands access to its presenters and creators.
        bind(SchedulerCommandGinjector.class).to(SchedulerGinjector.class).in(Singleton.class);

        bind(SchedulerPlace.class).in(Singleton.class);

        // Builds a PlaceProvider<SchedulerTask> whose factory method, given a task, creates a
        // SchedulerTaskPlace through its @AssistedInject constructor.
        install(new GinFactoryModuleBuilder().implement(Place.class, SchedulerTaskPlace.class).build(
                new TypeLiteral<PlaceProvider<SchedulerTask>>()
                {
                }));

        // Same pattern for triggers, producing a TriggerPlace from a Trigger.
        install(
                new GinFactoryModuleBuilder().implement(Place.class, TriggerPlace.class).build(
                        new TypeLiteral<PlaceProvider<Trigger>>()
                        {
                        }));
    }
}
