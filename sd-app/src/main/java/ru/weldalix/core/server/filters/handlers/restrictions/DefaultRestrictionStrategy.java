/*
 * Matches every attribute through an always-true predicate and overrides nothing, so each
 * operation keeps the base class behavior.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicates;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class DefaultRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    public DefaultRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, Predicates.alwaysTrue(), 0);
    }
}
