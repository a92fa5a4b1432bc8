/*
 * GIN bindings for the mass-call form: installs the lists module, binds the messages as a
 * singleton and the content display to its UiBinder view, and builds an assisted factory whose
 * create returns a MassCallFormContentPresenter typed as MassCallListsPresenter.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

public class MassCallFormGinModule extends AbstractGinModule
{

    /**
     * Marker types that tell MassCallListsPresenterFactory bindings apart through their type
     * argument.
     */
    public interface MassCall
    {
        //marker interface
    }

    public interface MassCallContent extends MassCall
    {
        //marker interface
    }

    @Override
    protected void configure()
    {
        install(new MassCallFormListsGinModule());
        bind(MassCallMessages.class).in(Singleton.class);
        bind(MassCallFormContentDisplay.class).to(MassCallFormContentDisplayImpl.class);
        // The factory parameterised with MassCallContent is the one MassCallForm injects; its
        // DynaContext argument fills the presenter's @Assisted constructor parameter.
        install(
                new GinFactoryModuleBuilder()
                        .implement(
                                new TypeLiteral<MassCallListsPresenter<DynaContext>>()
                                {
                                        },
                                new TypeLiteral<MassCallFormContentPresenter<DynaContext>>()
                                {
                                        })
                        .build(
                                new TypeLiteral<MassCallListsPresenterFactory<MassCallContent, DynaContext>>()
                                {
                                        }));
    }
}
