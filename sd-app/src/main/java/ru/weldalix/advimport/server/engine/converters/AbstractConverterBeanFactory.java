package ru.weldalix.advimport.server.engine.converters;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Базовый класс для сущности, которая делает конвертеры для значения
 * @param <T> тип результата
 * @param <C> тип конфигурации
 */
public abstract class AbstractConverterBeanFactory<T, C extends ConverterConfig> implements Converter.Factory<T>
{
    @Inject
    SpringContext springContext;

    private final Class<C> confClass;

    private final Set<String> attributeTypes;

    /**
     * Конструктор
     * @param confClass класс конфигурации
     * @param attributeTypes типы атрибутов
     */
    public AbstractConverterBeanFactory(Class<C> confClass, String... attributeTypes)
    {
        this.confClass = confClass;
        // Duplicate type codes collapse in the set; with no codes given, canConvert(AttributeType)
        // is always false, so the factory is only reachable through a config.
        this.attributeTypes = new HashSet<>(Arrays.asList(attributeTypes));
    }

    @Override
    public boolean canConvert(AttributeType type)
    {
        return attributeTypes.contains(type.getCode());
    }

    @Override
    public boolean canConvert(ConverterConfig conf)
    {
        // Exact class match, so a subclass of the config class is not accepted.
        return confClass.equals(conf.getClass());
    }

    /**
     * Возвращает спринг контекст
     * @return спринг контекст
     */
    public SpringContext getSpringContext()
    {
        return springContext;
    }

}
