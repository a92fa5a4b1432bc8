/*
 * Maps attribute type codes to the AttributeHbmBuilder beans that handle them. After construction,
 * init takes every AttributeHbmBuilder bean from the Spring context, reads the type codes in its
 * AttrStrategyComponent annotation and fills the strategies map. Both lookups then read that map.
 * The lookup by attribute throws FxException when no strategy is registered for the code, while
 * the lookup by code just returns null.
 */
package ru.weldalix.core.server.flex.attr;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.hbmbuilder.AttributeHbmBuilder;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component("attrStrategyFactory")
public class AttrStrategyFactoryImpl implements AttrStrategyFactory
{
    private final static Logger LOG = LoggerFactory.getLogger(AttrStrategyFactoryImpl.class);

    /**
     * Filled only by init; being a map, each type code resolves to at most one strategy.
     */
    private Map<String, AttributeHbmBuilder> strategies = Maps.newHashMap();

    @Inject
    protected SpringContext ctx;

    /**
     * Возвращает стратегию для типа аттрибута
     */
    @Override
    public AttributeHbmBuilder getStrategy(Attribute attr)
    {
        String code = attr.getType().getCode();
        AttributeHbmBuilder strategy = getStrategy(code);
        if(strategy == null)
            throw new FxException(
                    "Strategy for type '" + code + "' not registered. Attribute: " + attr.getMetaClass().getFqn() + ":"
                            + attr.getCode());
        return strategy;
    }

    /**
     * Возвращает стратегию для кода типа аттрибута {@link Attribute#getType()}.{@link AttrType#getCode getCode()}
     */
    @Override
    public AttributeHbmBuilder getStrategy(String code)
    {
        return strategies.get(code);
    }

    /**
     * Собирает стратегии из контекста спринга по типам, указанным в {@link AttrStrategyComponent}
     */
    @PostConstruct
    public void init()
    {
        for(AttributeHbmBuilder strategy : ctx.getBeans(AttributeHbmBuilder.class).values())
        {
            // The annotation is read from the bean's runtime class; any builder bean without it
            // stops initialization with FxException.
            AttrStrategyComponent cmp = strategy.getClass().getAnnotation(AttrStrategyComponent.class);
            if(null == cmp)
                throw new FxException("Annotation AttrStrategyComponent not found for " + strategy);

            for(String attrType : cmp.types())
            {
                // If two beans declare the same type code, the one seen later in iteration
                // replaces the earlier, and a warning is logged.
                if(null != this.strategies.put(attrType, strategy))
                    LOG.warn("Attr strategy for '" + attrType + "' is overrided to " + strategy);
            }
        }
    }
}
