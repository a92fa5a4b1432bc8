/*
 * Registers two assisted-inject factories with GIN. The first is ChangePasswordFormFactory, which
 * maps Presenter to ChangePasswordFormPresenter. The second is an ActionFormControllerFactory
 * typed to that presenter, which produces ActionFormControllerImpl instances. The anonymous
 * TypeLiteral subclasses keep generic parameters that plain class literals would erase.
 */
package ru.weldalix.dynaform.client.toolbar.single.changepass;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormController;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormControllerFactory;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormControllerImpl;

public class ChangePasswordGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new GinFactoryModuleBuilder()
                .implement(Presenter.class, ChangePasswordFormPresenter.class)
                .build(ChangePasswordFormFactory.class)
        );

        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ActionFormController<ChangePasswordFormPresenter>>(){},
                        new TypeLiteral<ActionFormControllerImpl<ChangePasswordFormPresenter>>(){})
                .build(new TypeLiteral<ActionFormControllerFactory<ChangePasswordFormPresenter>>(){}));
    }

}
