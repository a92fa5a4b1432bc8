/*
 * Builds a matching pair of ObjectFormGinModules, one for adding and one for editing objects of
 * type V, and installs both. The constructor presets defaults: the no-op initializer, the default
 * after-bind handler and the add or edit apply callback. The shared setters apply one class to
 * both forms by parameterizing it with ObjectFormAdd or ObjectFormEdit. forAddForm and forEditForm
 * expose each submodule for choices made per form, such as messages, which has no shared setter
 * here.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.IHasTitle;

/**
 * Класс для построения модулей GIN для создания и редактирования метаинформации
 */
public class ObjectFormsGinModule<V extends IHasTitle>
    extends AbstractGinModule
{
    private final ObjectFormGinModule<ObjectFormAdd, V> addFormModule;
    private final ObjectFormGinModule<ObjectFormEdit, V> editFormModule;

    private final Class<V> valueClass;
    /**
     * Has no default. configure binds PlaceFactory<V> to it, so it needs a value before configure
     * runs.
     */
    private TypeLiteral<? extends PlaceFactory<V>> placeFactory;

    public ObjectFormsGinModule(Class<V> valueClass)
    {
        this.valueClass = valueClass;
        addFormModule = new ObjectFormGinModule<>(ObjectFormAdd.class, valueClass);
        editFormModule = new ObjectFormGinModule<>(ObjectFormEdit.class, valueClass);

        addFormModule.propertyInitializer =
            Gin.parameterizedTypeLiteral(ObjectFormPropertiesInitializerImpl.class, ObjectFormAdd.class, valueClass);

        // Example: with V = Foo, ObjectFormApplyCallbackFactory<ObjectFormAdd, Foo> then builds
        // ObjectFormApplyCallbackAdd<Foo>, which navigates after success. The edit form below gets
        // ObjectFormApplyCallbackEdit<Foo>, which fires an event instead.
        addFormModule.applyCallback =
            Gin.parameterizedTypeLiteral(ObjectFormApplyCallbackAdd.class, valueClass);

        addFormModule.afterBindHandler = Gin.parameterizedTypeLiteral(ObjectFormAfterBindHandlerImpl.class,
                ObjectFormAdd.class, valueClass);

        editFormModule.propertyInitializer =
            Gin.parameterizedTypeLiteral(ObjectFormPropertiesInitializerImpl.class, ObjectFormEdit.class, valueClass);

        editFormModule.applyCallback =
            Gin.parameterizedTypeLiteral(ObjectFormApplyCallbackEdit.class, valueClass);

        editFormModule.afterBindHandler = Gin.parameterizedTypeLiteral(ObjectFormAfterBindHandlerImpl.class,
                ObjectFormEdit.class, valueClass);
    }

    /**
     * Returns the live submodule, so changes made through it still take effect when configure
     * installs it.
     */
    public ObjectFormGinModule<ObjectFormAdd, V> forAddForm()
    {
        return addFormModule;
    }

    public ObjectFormGinModule<ObjectFormEdit, V> forEditForm()
    {
        return editFormModule;
    }

    public ObjectFormsGinModule<V> setActionFactory(
        Class<? extends ObjectFormActionFactory> actionFactory)
    {
        // The given class is parameterized with the form class alone, not with V.
        addFormModule.actionFactory = Gin.parameterizedTypeLiteral(actionFactory, ObjectFormAdd.class);
        editFormModule.actionFactory = Gin.parameterizedTypeLiteral(actionFactory, ObjectFormEdit.class);
        return this;
    }

    /**
     * Устанавливает кастомный обработчик события прилинковки {@link PropertyContainerPresenter контейнер полей} в
     * "форму меты", по дефолту {@link ObjectFormAfterBindHandlerImpl}.
     */
    public ObjectFormsGinModule<V> setAfterBindHandler(
        Class<? extends ObjectFormAfterBindHandlerImpl> afterBindHandler)
    {
        // Replaces, for both forms at once, the defaults set in the constructor.
        addFormModule.afterBindHandler = Gin.parameterizedTypeLiteral(afterBindHandler, ObjectFormAdd.class);
        editFormModule.afterBindHandler = Gin.parameterizedTypeLiteral(afterBindHandler, ObjectFormEdit.class);
        return this;
    }

    public ObjectFormsGinModule<V> setConstants(
        Class<? extends ObjectFormConstants> constants)
    {
        addFormModule.constants = Gin.parameterizedTypeLiteral(constants, ObjectFormAdd.class);
        editFormModule.constants = Gin.parameterizedTypeLiteral(constants, ObjectFormEdit.class);
        return this;
    }

    public ObjectFormsGinModule<V> setPlaceFactory(Class<? extends PlaceFactory<V>> placeFactory)
    {
        this.placeFactory = TypeLiteral.get(placeFactory);
        return this;
    }

    public ObjectFormsGinModule<V> setPropertyControllerFactory(
        Class<? extends PropertyControllerFactory> propertyControllerFactory)
    {
        addFormModule.propertyControllerFactory =
            Gin.parameterizedTypeLiteral(propertyControllerFactory, ObjectFormAdd.class);
        editFormModule.propertyControllerFactory =
            Gin.parameterizedTypeLiteral(propertyControllerFactory, ObjectFormEdit.class);
        return this;
    }

    public ObjectFormsGinModule<V> setPropertyParametersDescriptorFactory(
        Class<? extends PropertyParametersDescriptorFactory> propertyParametersDescriptorFactory)
    {
        addFormModule.propertyParametersDescriptorFactory =
            Gin.parameterizedTypeLiteral(propertyParametersDescriptorFactory, ObjectFormAdd.class);
        editFormModule.propertyParametersDescriptorFactory =
            Gin.parameterizedTypeLiteral(propertyParametersDescriptorFactory, ObjectFormEdit.class);
        return this;
    }

    @Override
    protected void configure()
    {
        // Installing here runs each submodule's configure, which reads its fields, so every
        // setting must already be in place.
        install(addFormModule);
        install(editFormModule);

        // One PlaceFactory<V> binding serves both forms. Only the add callback injects it.
        bind(Gin.parameterizedTypeLiteral(PlaceFactory.class, valueClass))
            .to(placeFactory)
            .in(Singleton.class);
    }

}
