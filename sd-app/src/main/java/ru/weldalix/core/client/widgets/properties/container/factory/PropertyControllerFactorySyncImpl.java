/*
 * Base for factories whose controllers get their property object synchronously. Subclasses call
 * register from build(), mapping each code to a PropertyCreationDescriptorSyncImpl that pairs an
 * injected sync factory with a delegate descriptor. The inherited create(code, context) looks up
 * that record and builds the controller with the code's parameters.
 */
package ru.weldalix.core.client.widgets.properties.container.factory;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactory;

/**
 * Базовая реализация фабрики для создания синхронных контроллеров для свойств формы настройки параметров виджета
 *
 */
public abstract class PropertyControllerFactorySyncImpl<T, F extends ObjectForm>
        extends
            PropertyControllerFactoryImpl<PropertyControllerFactorySyncImpl.PropertyCreationDescriptorSyncImpl<?, ?>, T, F>
        implements
            PropertyControllerFactorySync<T, F>
{

    /**
     * Per-code record; unlike the async descriptor, it carries no create delegate.
     */
    protected static class PropertyCreationDescriptorSyncImpl<T, P extends HasProperties.Property<T>> implements
            PropertyControllerFactoryImpl.PropertyCreationDescriptor
    {
        private final PropertyControllerSyncFactoryInj<T, P> factory;
        private final PropertyDelegateDescriptor<T, P> propertyDelegates;

        public PropertyCreationDescriptorSyncImpl(PropertyControllerSyncFactoryInj<T, P> factory,
                PropertyDelegateDescriptor<T, P> propertyDelegates)
        {
            this.factory = factory;
            this.propertyDelegates = propertyDelegates;
        }

        @Override
        public PropertyController create(String code, PropertyContainerContext context,
                PropertyParametersDescriptorFactory<?, ?> propertyParamsFactory)
        {
            // Parameters are fetched from propertyParamsFactory by code at creation time. They are
            // passed on together with the delegate descriptor shared with the caller of register.
            return factory.create(code, context, propertyParamsFactory.create(code), propertyDelegates);
        }
    }

    /**
     * Зарегистрировать вспомогательную синхронную фабрику {@code factory}
     */
    protected <S, P extends HasProperties.Property<S>> PropertyDelegateDescriptor<S, P> register(String code,
            PropertyControllerSyncFactoryInj<S, P> factory)
    {
        // Returned to the caller so it can add delegates for this code. The same instance goes
        // into the map, so later additions still reach controllers created afterwards.
        PropertyDelegateDescriptor<S, P> pdp = new PropertyDelegateDescriptor<S, P>();

        // Like the async register, this must run from build(). A repeated code overwrites its
        // earlier entry, while registeredProperties, being a set, keeps a single copy.
        propertyControllerFactories.put(code, new PropertyCreationDescriptorSyncImpl<S, P>(factory, pdp));
        registeredProperties.add(code);
        return pdp;
    }
}
