/*
 * Wires the catalog add and edit forms. For each form kind it installs a property controller
 * module with its controller and descriptor factories, binds the matching after-bind handler, and
 * binds the presenter interface to the add or edit presenter. Each binding is keyed by the
 * ObjectFormAdd or ObjectFormEdit type argument.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Модуль для создания формы добавления/редактирования справочников
 */
public class CatalogFormsGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        // The add form gets the subclass factory that adds the code validators; the edit form
        // below uses the base factory, whose code field has none.
        install(PropertyControllerGinModule.create(Catalog.class, ObjectFormAdd.class)
                .setPropertyControllerFactory(new TypeLiteral<CatalogFormPropertyControllerFactoryAddImpl>()
                {
                })
                .setPropertyParametersDescriptorFactory(new TypeLiteral<CatalogFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
                {
                }));

        install(PropertyControllerGinModule.create(Catalog.class, ObjectFormEdit.class)
                .setPropertyControllerFactory(new TypeLiteral<CatalogFormPropertyControllerFactoryImpl<ObjectFormEdit>>()
                {
                })
                .setPropertyParametersDescriptorFactory(new TypeLiteral<CatalogFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
                {
                }));

        // Handlers are singletons, so every dialog of one kind shares one handler instance.
        bind(new TypeLiteral<CatalogFormPropertyAfterBindHandler<ObjectFormEdit>>()
        {
        })
        .to(CatalogFormPropertyAfterBindHandlerEditImpl.class)
        .in(Singleton.class);

        bind(new TypeLiteral<CatalogFormPropertyAfterBindHandler<ObjectFormAdd>>()
        {
        })
        .to(CatalogFormPropertyAfterBindHandlerAddImpl.class)
        .in(Singleton.class);

        // Presenters are unscoped, so each injection yields a new presenter with its own property
        // values.
        bind(new TypeLiteral<CatalogFormPresenter<ObjectFormAdd>>()
        {
        })
        .to(AddCatalogFormPresenter.class);

        bind(new TypeLiteral<CatalogFormPresenter<ObjectFormEdit>>()
        {
        })
        .to(EditCatalogFormPresenter.class);
    }
}
