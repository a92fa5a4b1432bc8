/*
 * Indexes single-object reference attributes by the title of the referenced object.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class ObjectFieldStrategy extends AbstractFieldStrategy<ITitled>
{
    @Override
    public boolean isPossible(Attribute attribute)
    {
        String code = attribute.getType().getCode();
        // The attribute's type code must belong to the SINGLE_UUIDIDENTIFIABLE_TYPES set.
        return Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(code);
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, ITitled value)
    {
        // Uses the title alone, without going through the formatter service.
        return value.getTitle();
    }
}
