/*
 * Picks the restriction strategy for an attribute through the base factory and refuses to return
 * none.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractFactory;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class RestrictionsFactory extends AbstractFactory<RestrictionStrategy, Attribute>
{

    @Override
    public RestrictionStrategy getStrategy(Attribute attribute)
    {
        RestrictionStrategy strategy = super.getStrategy(attribute);

        // A missing strategy fails at once with IllegalStateException naming the attribute, so
        // callers never receive null.
        if (null == strategy)
        {
            throw new IllegalStateException("Strategy for " + attribute + " isn't registered");
        }

        return strategy;
    }

}
