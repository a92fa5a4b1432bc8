/*
 * Serves as the catch-all strategy that indexes any attribute as its formatted display text.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.fts.server.lucene.fields.FieldStrategyUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class DefaultFieldStrategy extends AbstractFieldStrategy<Object>
{
    @Inject
    FieldStrategyUtils utils;

    @Override
    public boolean isPossible(Attribute attribute)
    {
        // Accepting every attribute makes this strategy the fallback when no higher-priority
        // strategy matches.
        return true;
    }

    @Override
    public int priority()
    {
        // Priority 0 sorts this strategy after all the others shown.
        return 0;
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Object value)
    {
        return utils.format(obj, attr, value);
    }
}
