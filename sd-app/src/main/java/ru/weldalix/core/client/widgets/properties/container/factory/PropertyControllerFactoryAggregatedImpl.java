package ru.weldalix.core.client.widgets.properties.container.factory;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerAggregatedFactoryInj;

/**
 *  Базовая реализацию фабрики по созданию контроллеров для агрегированных свойств формы настройки параметров виджета
 */
public abstract class PropertyControllerFactoryAggregatedImpl<T, F extends ObjectForm>
        implements PropertyControllerFactory<T, F>
{
    /**
     * This injected field holds the factory for the composite controller. It differs from
     * aggregatedPropertyFactory below, which creates the child controllers.
     */
    @Inject
    private PropertyControllerAggregatedFactoryInj aggregationPropertyFactory;

    /**
     * Фабрика контроллеров, используемая, для создания контроллеров агрегируемых свойств
     */
    private final PropertyControllerFactory<T, F> aggregatedPropertyFactory;
    /**
     * Набор кодов обслуживаемых свойств
     */
    protected final Set<String> registeredProperties = Sets.newHashSet();
    /**
     * Карта коллекций кодов агрегируемых свойств для каждого свойства
     */
    protected Map<String, Set<String>> aggregationMap;
    /**
     * Карта стратегий выбора кодов свойств для каждого свойства
     */
    protected Map<String, Function<PropertyContainerContext, String>> selectorMap;

    /**
     * Конструктор прокладки
     */
    protected PropertyControllerFactoryAggregatedImpl(PropertyControllerFactory<T, F> aggregatedPropertyFactory)
    {
        // The child factory comes from the subclass; every aggregated code is resolved through
        // this factory alone.
        this.aggregatedPropertyFactory = aggregatedPropertyFactory;
    }

    @Override
    public boolean canBuild(String code)
    {
        // prepare must run before the lookup, because registeredProperties is filled only inside
        // build().
        prepare();
        return registeredProperties.contains(code);
    }

    @Override
    public PropertyController create(String code, PropertyContainerContext context)
    {
        prepare();
        // Both maps are filled together by register, so a code passes both checks only if it was
        // registered here.
        if (!aggregationMap.containsKey(code))
            throw new IllegalArgumentException("No aggregated properties for property with code " + code);
        if (!selectorMap.containsKey(code))
            throw new IllegalArgumentException("No aggregation rule for property with code " + code);

        Map<String, PropertyController> propertyControllers = Maps.newHashMap();
        for (String aggregatedProperty : aggregationMap.get(code))
        {
            // A child code that the child factory does not know is skipped. The composite then
            // receives fewer controllers, and an empty map is possible.
            try
            {
                PropertyController aggregatedPropertyController =
                        aggregatedPropertyFactory.create(aggregatedProperty, context);
                propertyControllers.put(aggregatedProperty, aggregatedPropertyController);
                // The child controller is also published into the shared context, so other code
                // can find it by its own code.
                context.getPropertyControllers().put(aggregatedProperty, aggregatedPropertyController);
            }
            catch (IllegalArgumentException e)
            {
                //ошибка означает что контроллер для этого свойства не может быть создан данной фабрикой
                //продолжаем обход необработанных контроллеров
            }
        }
        return aggregationPropertyFactory.create(code, context, propertyControllers, selectorMap.get(code));
    }

    /**
     * Метод, выполняющий регистрацию фабрик и сопоставление свойств агрегируемым им свойствам и правилам их
     * отображения. Должен вызываться дочерним классом.
     */
    protected abstract void build();

    /**
     * Зарегистрировать свойство {@code property} агрегирующее свойства {@code aggregatedProperties} на основе правила
     * {@code selectionRule}.
     * Вызов этоу метода автоматически делает {@code property} обрабатываемым данной фабрикой
     */
    protected void register(String property, Function<PropertyContainerContext, String> selectionRule, String... aggregatedProperties)
    {
        // The codes are stored as a set, so duplicate child codes collapse into one, and their
        // creation order is not defined.
        aggregationMap.put(property, Sets.newHashSet(aggregatedProperties));
        selectorMap.put(property, selectionRule);
        registeredProperties.add(property);
    }

    // Простейшая ленивая инициализация (без гарантии атомарности), чтобы все зависимости GIN'а
    // точно проинициализировались до исполнения {@code build()}.
    private void prepare()
    {
        // aggregationMap works as the "already built" flag. It must be set before build(), because
        // register writes into it and a nested canBuild would otherwise run build() again.
        if (aggregationMap == null)
        {
            aggregationMap = Maps.newHashMap();
            selectorMap = Maps.newHashMap();
            build();
        }
    }
}
