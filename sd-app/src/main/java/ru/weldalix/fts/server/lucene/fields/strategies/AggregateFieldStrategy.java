/*
 * Indexes attributes whose type code is "aggregate" as formatted text in which slashes are
 * replaced by spaces.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.fts.server.lucene.fields.FieldStrategyUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class AggregateFieldStrategy extends AbstractFieldStrategy<Object>
{
    @Inject
    FieldStrategyUtils utils;

    @Override
    public boolean isPossible(Attribute attribute)
    {
        return "aggregate".equals(attribute.getType().getCode());
    }

    @Override
    public int priority()
    {
        // Priority 200 is the highest shown, so this strategy is tried first.
        return 200;
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Object value)
    {
        // For example, formatted text "A/B" becomes "A B", which the tokenizer splits into two
        // terms.
        return utils.format(obj, attr, value).replace("/", " ");
    }
}
