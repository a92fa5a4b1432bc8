/*
 * Gin setup for the property-container engine. It installs the default controller factories and
 * builds an assisted-inject factory that returns PropertyContainerPresenterImpl wherever a
 * PropertyContainerPresenter is created. It also binds the form-message types to their GWT
 * Messages interfaces as singletons.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactoriesGinModule;

/**
 * Конфигурация Guice для «движка контейнеров».
 *
 */
public class PropertiesEngineGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // фабрики по умолчанию
        install(new PropertyControllerFactoriesGinModule());

        // фабрика презентеров контейнера свойств
        install(new GinFactoryModuleBuilder()
                .implement(PropertyContainerPresenter.class, PropertyContainerPresenterImpl.class)
                .build(PropertiesEngineGinjector.PropertyContainerPresenterFactory.class));

        // сообщения для форм
        bind(new TypeLiteral<ObjectFormMessages<ObjectFormAdd>>()
        {
        }).to(AddObjectFormMessages.class).in(Singleton.class);

        // Anonymous TypeLiteral subclasses keep the full generic type, so the add and edit
        // variants of ObjectFormMessages stay separate binding keys despite type erasure.
        bind(new TypeLiteral<ObjectFormMessages<ObjectFormEdit>>()
        {
        }).to(EditObjectFormMessages.class).in(Singleton.class);
    }
}
