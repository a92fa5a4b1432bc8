/*
 * Wires the timer admin screens for Gin: installs the command and form submodules, binds
 * presenters and widget, maps TimersDisplay to its implementation, and makes messages, constants
 * and the list place singletons.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.timer.commands.TimerCommandGinModule;
import ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule;

/**
 * Gin-модуль для таймеров.
 *
 */
public class TimerGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new TimerCommandGinModule());
        install(new TimerFormGinModule());
        bind(TimersPresenter.class);
        bind(TimerInfoPresenter.class);
        bind(TimerPresenter.class);
        bind(TimersDisplay.class).to(TimersDisplayImpl.class);
        bind(TimerMessages.class).in(Singleton.class);
        bind(TimersWidget.class);
        bind(TimerConstants.class).in(Singleton.class);
        bind(TimersPlace.class).in(Singleton.class);
        // Generates a PlaceProvider<TimerDefinition> factory whose methods return TimerPlace
        // instances wherever a Place is declared.
        install(new GinFactoryModuleBuilder().implement(Place.class, TimerPlace.class).build(new TypeLiteral<PlaceProvider<TimerDefinition>>()
        {
        }));
    }

}
