/*
 * Verifies that, after the factory is initialised, the first strategy that accepts an attribute
 * with code "metaClass" is the metaclass strategy. The factory is assembled by hand: a Spring
 * context whose getBeans returns a fixed map is written into its private field, and init() is
 * called. The private strategy list is then read by reflection and walked in order. The first
 * strategy whose isPossible accepts the attribute must be the metaclass one.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.fts.server.lucene.fields.FieldFactoryBean;
import ru.weldalix.fts.server.lucene.fields.FieldStrategy;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Выбор стратегии индексации для атрибута метакласса
 */
public class MetaClassFieldStrategyTest
{
    /**
     * Атрибут метакласса индексируется своей стратегией, а не стратегией по умолчанию
     */
    @Test
    @SuppressWarnings("unchecked")
    public void metaClassStrategyPrecedesDefault() throws Exception
    {
        // Insertion order puts the default strategy first, so registration order alone would
        // favour it over the metaclass strategy.
        final Map<String, Object> beans = new LinkedHashMap<>();
        beans.put("defaultFieldStrategy", new DefaultFieldStrategy());
        beans.put("metaClassFieldStrategy", new MetaClassFieldStrategy());
        FieldFactoryBean factory = new FieldFactoryBean();
        Field context = FieldFactoryBean.class.getDeclaredField("springContext");
        context.setAccessible(true);
        context.set(factory, new SpringContext()
        {
            @Override
            public <T> Map<String, T> getBeans(Class<T> requiredType)
            {
                // The same map is returned for every requested type, whatever requiredType is.
                return (Map<String, T>)beans;
            }
        });
        // init() runs only after the context field has been replaced.
        factory.init();

        // The proxy answers getCode with "metaClass" and returns null for every other method.
        Attribute attribute = (Attribute)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Attribute.class },
                (proxy, method, args) -> "getCode".equals(method.getName()) ? "metaClass" : null);
        Field strategies = FieldFactoryBean.class.getDeclaredField("fieldStrategies");
        strategies.setAccessible(true);
        // Order matters: the first accepting strategy decides the assertion, and later strategies
        // are never asked.
        for (FieldStrategy<?> strategy : (List<FieldStrategy<?>>)strategies.get(factory))
        {
            if (strategy.isPossible(attribute))
            {
                assertTrue(strategy instanceof MetaClassFieldStrategy);
                return;
            }
        }
    }
}
