/*
 * Configures Gin for the attributes tab: an assisted factory whose create returns
 * AdvImportConfigCardAttributesPresenter as a Presenter, the display interface bound to its
 * widget, and the command constants kept as one shared instance.
 */
package ru.weldalix.advimport.client.admin.config.card.attributes;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.Presenter;

public class AdvImportConfigCardAttributesGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Factory arguments fill the @Assisted constructor parameters; the injector supplies the
        // rest.
        install(new GinFactoryModuleBuilder()
                .implement(Presenter.class, AdvImportConfigCardAttributesPresenter.class)
                .build(AdvImportConfigCardAttributesPresenterFactory.class));
        bind(AdvImportConfigCardAttributesDisplay.class).to(AdvImportConfigCardAttributesDisplayImpl.class);
        bind(AdvImportConfigCardAttributesConstants.class).in(Singleton.class);
    }
}
