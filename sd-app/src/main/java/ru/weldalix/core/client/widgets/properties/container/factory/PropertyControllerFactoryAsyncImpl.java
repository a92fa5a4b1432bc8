/*
 * Base for factories whose controllers can obtain their property object only asynchronously. A
 * subclass's build() calls register for each property code. register stores a
 * PropertyCreationDescriptorAsyncImpl under that code in the map inherited from
 * PropertyControllerFactoryImpl and adds the code to the served set. When the inherited
 * create(code, context) runs, the stored descriptor fetches the code's parameters. It then passes
 * them, together with the create delegate and the delegate descriptor, to the injected async
 * factory.
 */
package ru.weldalix.core.client.widgets.properties.container.factory;

import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAsyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateCreate;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactory;

/**
 * Базовая реализация фабрики по созданию асинхронных контроллеров для свойств формы настройки параметров виджета
 *
 */
public abstract class PropertyControllerFactoryAsyncImpl<T, F extends ObjectForm>
        extends
            PropertyControllerFactoryImpl<PropertyControllerFactoryAsyncImpl.PropertyCreationDescriptorAsyncImpl<?, ?>, T, F>
        implements
            PropertyControllerFactoryAsync<T, F>
{
    /**
     * Holds what is needed to build an async controller for one code; register creates exactly one
     * per call.
     */
    protected static class PropertyCreationDescriptorAsyncImpl<
                                                               T,
                                                               V extends HasValueOrThrow<T>>
        implements
            PropertyControllerFactoryImpl.PropertyCreationDescriptor
    {
        private final PropertyControllerAsyncFactoryInj<T, V> factory;
        private final PropertyDelegateDescriptor<T, PropertyBase<T, V>> propertyDelegates;
        private final PropertyDelegateCreate<T, V> createDelegate;

        /**
         * createDelegate may be null; it is passed to the factory unchanged.
         */
        public PropertyCreationDescriptorAsyncImpl(PropertyControllerAsyncFactoryInj<T, V> factory,
                @Nullable PropertyDelegateCreate<T, V> createDelegate,
                PropertyDelegateDescriptor<T, PropertyBase<T, V>> propertyDelegates)
        {
            this.factory = factory;
            this.createDelegate = createDelegate;
            this.propertyDelegates = propertyDelegates;
        }

        /**
         * Parameters are looked up from propertyParamsFactory by code on every call rather than
         * stored in the descriptor.
         */
        @Override
        public PropertyController create(String code, PropertyContainerContext context,
                PropertyParametersDescriptorFactory<?, ?> propertyParamsFactory)
        {
            return factory.create(code, context, createDelegate,
                    propertyParamsFactory.create(code), propertyDelegates);
        }
    }

    /**
     * Зарегистрировать вспомогательную фабрику {@code factory}, которая получает объект свойства через делегат создания
     * {@code createDelegate}, позволяющий получить этот объект лишь асинхронно
     */
    protected <S, V extends HasValueOrThrow<S>, P extends HasProperties.Property<S>> PropertyDelegateDescriptor register(String code,
            PropertyControllerAsyncFactoryInj<S, V> factory, @Nullable PropertyDelegateCreate<S, V> createDelegate)
    {
        // The returned descriptor is the same object stored in the creation descriptor. Delegates
        // the caller adds after register returns are therefore passed to every controller created
        // later.
        PropertyDelegateDescriptor pdp = new PropertyDelegateDescriptor<S, PropertyBase<S, V>>();
        // Must run inside build(), which prepare() calls only after creating this map. Registering
        // a code twice replaces its earlier descriptor.
        propertyControllerFactories.put(code, new PropertyCreationDescriptorAsyncImpl<S, V>(factory, createDelegate,
                pdp));
        registeredProperties.add(code);
        return pdp;
    }
}
