/*
 * Wires injection for the profile screen. It installs the parts, commands and form modules and
 * keeps one shared instance of the messages. It also generates WfProfilePresenterFactory, so that
 * create(context) yields a WfProfileContentPresenter with the context as its assisted argument.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.wf.profile.commands.WfProfileCommandsGinModule;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartsGinModule;

public class WfProfileGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new WfProfilePartsGinModule());
        install(new WfProfileCommandsGinModule());
        install(new WfProfileFormGinModule());
        
        bind(WfProfileMessages.class).in(Singleton.class);
        
        install(new GinFactoryModuleBuilder().implement(Presenter.class, WfProfileContentPresenter.class).build(
                WfProfilePresenterFactory.class));
        // An eager singleton is built when the injector is created, which runs the initializer's
        // injected method and registers the buttons up front.
        bind(WfProfileButtonInitializer.class).asEagerSingleton();
    }
    
}
