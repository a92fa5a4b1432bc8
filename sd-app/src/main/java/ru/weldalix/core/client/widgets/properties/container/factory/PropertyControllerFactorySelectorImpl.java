package ru.weldalix.core.client.widgets.properties.container.factory;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;

/**
 * Фабрика для создания контроллеров на основе их собственной иерархии фабрик
 */
public abstract class PropertyControllerFactorySelectorImpl<T, F extends ObjectForm>
        implements PropertyControllerFactory<T, F>
{
    /**
     * Список фабрик, обслуживаемых данной
     */
    private List<PropertyControllerFactory<T, F>> factories;

    @Override
    public boolean canBuild(String code)
    {
        prepare();
        // Factories are checked in registration order, and the first one that accepts the code
        // wins, so earlier registrations take precedence on overlapping codes.
        for (PropertyControllerFactory<T, F> factory : factories)
        {
            if (factory.canBuild(code))
                return true;
        }
        return false;
    }

    @Override
    public PropertyController create(String code, PropertyContainerContext context)
    {
        prepare();
        for (PropertyControllerFactory<T, F> factory : factories)
        {
            if (factory.canBuild(code))
                return factory.create(code, context);
        }
        // никогда не произойдет, если true == canBuild(code)
        throw new IllegalArgumentException("No factory is registered for property with code " + code);
    }

    /**
     * Метод, выполняющий регистрацию фабрик.
     * Должен вызываться дочерним классом.
     */
    protected abstract void build();

    /**
     * Зарегистрировать фабрику
     */
    protected void register(PropertyControllerFactory<T, F> factory)
    {
        factories.add(factory);
    }

    // Простейшая ленивая инициализация (без гарантии атомарности), чтобы все зависимости GIN'а
    // точно проинициализировались до исполнения {@code build()}.
    private void prepare()
    {
        // The list is created before build(), because register appends to it during build.
        if (factories == null)
        {
            factories = Lists.newArrayList();
            build();
        }
    }
}
