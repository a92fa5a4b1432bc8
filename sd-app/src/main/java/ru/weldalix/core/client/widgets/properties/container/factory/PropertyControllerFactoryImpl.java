package ru.weldalix.core.client.widgets.properties.container.factory;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Map;
import java.util.Set;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactory;

/**
 * Базовая реализация фабрики  для создания синхронных и асинхронных контроллеров для свойств формы настройки параметров
 * виджета
 *
 */
public abstract class PropertyControllerFactoryImpl<PCD extends PropertyControllerFactoryImpl.PropertyCreationDescriptor, T, F extends ObjectForm>
        implements PropertyControllerFactory<T, F>
{
    /**
     * A creation recipe for one property code; the sync and async variants differ only in the
     * factory arguments they pass.
     */
    protected static interface PropertyCreationDescriptor
    {
        PropertyController create(String code, PropertyContainerContext context,
                PropertyParametersDescriptorFactory<?, ?> propertyParamsFactory);

    }

    /**
     * Фабрика параметров свойства
     */
    @Inject
    PropertyParametersDescriptorFactory<T, F> propertyParamsFactory;

    protected Map<String, PCD> propertyControllerFactories;

    /**
     * Набор кодов обслуживаемых свойств
     */
    protected final Set<String> registeredProperties = Sets.newHashSet();

    /**
     * Возвращет true, если контроллер для свойства, указанного в параметре {@code code}, может быть создан данной
     * фабрикой
     */
    @Override
    public boolean canBuild(String code)
    {
        // Lazy: registeredProperties stays empty until the first canBuild or create call runs
        // build().
        prepare();
        return registeredProperties.contains(code);
    }

    /**
     * Создать контроллер для свойства, указанного в параметре {@code code}
     */
    @Override
    public PropertyController create(String code, PropertyContainerContext context)
    {
        prepare();
        if (propertyControllerFactories.containsKey(code))
            return propertyControllerFactories.get(code).create(code, context, propertyParamsFactory);
        // Unknown codes throw IllegalArgumentException, which the aggregated factory catches to
        // skip properties it cannot build.
        throw new IllegalArgumentException("Property controller creation descriptor for property with code " + code
                + " is not registered!");
    }

    /**
     * Метод, выполняющий регистрацию фабрик и сопоставление свойств их колбекам создания.
     * Должен вызываться дочерним классом.
     */
    protected abstract void build();

    // Простейшая ленивая инициализация (без гарантии атомарности), чтобы все зависимости GIN'а
    // точно проинициализировались до исполнения {@code build()}.
    private void prepare()
    {
        if (propertyControllerFactories == null)
        {
            // The map is assigned before build() because the subclass's register calls write into
            // it.
            propertyControllerFactories = Maps.newHashMap();
            build();
        }
    }
}
