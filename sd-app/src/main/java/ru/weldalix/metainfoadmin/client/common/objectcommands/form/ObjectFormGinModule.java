/*
 * Wires one form kind T with value type V into GIN. Setters, or ObjectFormsGinModule writing the
 * package-private fields directly, choose the implementation classes. configure then binds each
 * parameterized interface, such as ObjectFormMessages<T, V>, to its class as a singleton. It also
 * installs the property-controller module for the same pair and two assisted factories, one for
 * presenters and one for apply callbacks. configure reads the fields only when it runs, so every
 * choice must be made before then.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;

public class ObjectFormGinModule<T extends ObjectForm, V>
    extends AbstractGinModule
{
    private final Class<T> objectFormClass;

    private final Class<V> valueClass;

    /**
     * Built once in the constructor. Its type arguments are value first, then form, which is the
     * reverse of this class.
     */
    private final PropertyControllerGinModule<V, T> pcGinModule;

    /**
     * Each TypeLiteral below names the implementation for one binding. configure hands each of
     * them to a binding, so each needs a value before it runs.
     */
    TypeLiteral<? extends ObjectFormMessages<T, V>> messages;

    TypeLiteral<? extends ObjectFormConstants<T, V>> constants;

    TypeLiteral<? extends PropertyControllerFactory<V, T>> propertyControllerFactory;

    TypeLiteral<? extends PropertyParametersDescriptorFactory<V, T>> propertyParametersDescriptorFactory;

    TypeLiteral<? extends ObjectFormPropertiesInitializerImpl<T, V>> propertyInitializer;

    TypeLiteral<? extends ObjectFormAfterBindHandlerImpl<T, V>> afterBindHandler;

    /**
     * This class has no setter for it. ObjectFormsGinModule fills it directly with the add or edit
     * callback class.
     */
    TypeLiteral<? extends ObjectFormApplyCallback<T, V>> applyCallback;

    TypeLiteral<? extends ObjectFormActionFactory<T, V>> actionFactory;

    public ObjectFormGinModule(Class<T> objectFormClass, Class<V> valueClass)
    {
        this.objectFormClass = objectFormClass;
        this.valueClass = valueClass;

        pcGinModule = PropertyControllerGinModule.create(valueClass, objectFormClass);
    }

    /**
     * Each setter wraps the class in a TypeLiteral and returns this, so calls can be chained.
     */
    public ObjectFormGinModule<T, V> setActionFactory(Class<? extends ObjectFormActionFactory<T, V>> actionFactory)
    {
        this.actionFactory = TypeLiteral.get(actionFactory);
        return this;
    }

    /**
     * Устанавливает кастомный обработчик события прилинковки {@link PropertyContainerPresenter контейнер полей} в
     * "форму меты".
     */
    public ObjectFormGinModule<T, V> setAfterBindHandler(
            Class<? extends ObjectFormAfterBindHandlerImpl<T, V>> afterBindHandler)
    {
        this.afterBindHandler = TypeLiteral.get(afterBindHandler);
        return this;
    }

    public ObjectFormGinModule<T, V> setConstants(Class<? extends ObjectFormConstants<T, V>> constants)
    {
        this.constants = TypeLiteral.get(constants);
        return this;
    }

    public ObjectFormGinModule<T, V> setMessages(Class<? extends ObjectFormMessages<T, V>> messages)
    {
        this.messages = TypeLiteral.get(messages);
        return this;
    }

    public ObjectFormGinModule<T, V> setPropertyControllerFactory(
            Class<? extends PropertyControllerFactory<V, T>> propertyControllerFactory)
    {
        this.propertyControllerFactory = TypeLiteral.get(propertyControllerFactory);
        return this;
    }

    public ObjectFormGinModule<T, V> setPropertyInitializer(
            Class<? extends ObjectFormPropertiesInitializerImpl<T, V>> propertyInitializer)
    {
        this.propertyInitializer = TypeLiteral.get(propertyInitializer);
        return this;
    }

    public ObjectFormGinModule<T, V> setPropertyParametersDescriptorFactory(
            Class<? extends PropertyParametersDescriptorFactory<V, T>> propertyParametersDescriptorFactory)
    {
        this.propertyParametersDescriptorFactory = TypeLiteral.get(propertyParametersDescriptorFactory);
        return this;
    }

    @Override
    protected void configure()
    {
        // Example: for T = ObjectFormAdd and V = Foo, this binds ObjectFormMessages<ObjectFormAdd,
        // Foo>. A presenter for a different form or value type gets a separate singleton.
        bind(Gin.parameterizedTypeLiteral(ObjectFormMessages.class, objectFormClass, valueClass))
            .to(messages).in(Singleton.class);

        bind(Gin.parameterizedTypeLiteral(ObjectFormConstants.class, objectFormClass, valueClass))
            .to(constants).in(Singleton.class);

        // The presenter asks for the interface type, while propertyInitializer names a subclass of
        // ObjectFormPropertiesInitializerImpl.
        bind(Gin.parameterizedTypeLiteral(ObjectFormPropertiesInitializer.class, objectFormClass, valueClass))
            .to(propertyInitializer).in(Singleton.class);

        // Singleton scope means every presenter of this form kind shares one after-bind handler
        // and one action factory.
        bind(Gin.parameterizedTypeLiteral(ObjectFormAfterBindHandler.class, objectFormClass, valueClass))
            .to(afterBindHandler).in(Singleton.class);

        bind(Gin.parameterizedTypeLiteral(ObjectFormActionFactory.class, objectFormClass, valueClass))
            .to(actionFactory).in(Singleton.class);

        // Forwards the two controller-related choices to pcGinModule just before installing it.
        install(pcGinModule.setPropertyControllerFactory(propertyControllerFactory)
            .setPropertyParametersDescriptorFactory(propertyParametersDescriptorFactory));

        // The presenter is its own implementation. The factory's two @Assisted IProperties
        // arguments fill the matching constructor parameters, and everything else is injected.
        install(new GinFactoryModuleBuilder()
            .implement(
                Gin.parameterizedTypeLiteral(ObjectFormPresenter.class, objectFormClass, valueClass),
                Gin.parameterizedTypeLiteral(ObjectFormPresenter.class, objectFormClass, valueClass))
            .build(Gin.parameterizedTypeLiteral(ObjectFormPresenterFactory.class, objectFormClass, valueClass)));

        // Calling create(presenter) on this factory returns an instance of applyCallback, for
        // example ObjectFormApplyCallbackEdit<V> for the edit form.
        install(new GinFactoryModuleBuilder()
            .implement(
                Gin.parameterizedTypeLiteral(ObjectFormApplyCallback.class, objectFormClass, valueClass),
                applyCallback)
            .build(Gin.parameterizedTypeLiteral(ObjectFormApplyCallbackFactory.class, objectFormClass, valueClass)));
    }

}
