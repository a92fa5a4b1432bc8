/*
 * Indexes "bool" attributes as the raw value followed by its formatted display text.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class BooleanFieldStrategy extends DefaultFieldStrategy
{
    @Override
    public boolean isPossible(Attribute attribute)
    {
        return "bool".equals(attribute.getType().getCode());
    }

    @Override
    public int priority()
    {
        return 100;
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Object value)
    {
        // For example, a value true with a hypothetical displayed form "yes" gives "true yes", so
        // both forms become searchable.
        return new StringBuilder(value.toString()).append(' ')
                .append(super.getValue(obj, attr, value)).toString();
    }
}
