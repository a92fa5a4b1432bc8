/*
 * Indexes the attribute coded "metaClass" as its raw value followed by its formatted text.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class MetaClassFieldStrategy extends DefaultFieldStrategy
{

    @Override
    public boolean isPossible(Attribute attribute)
    {
        // Unlike the other strategies, this one matches on the attribute's own code rather than on
        // its type code.
        return "metaClass".equals(attribute.getCode());
    }

    @Override
    public int priority()
    {
        return 100;
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Object value)
    {
        // For example, a raw value "x" with formatted text "X" is indexed as "x X".
        return new StringBuilder(value.toString()).append(' ')
                .append(super.getValue(obj, attr, value)).toString();
    }
}
