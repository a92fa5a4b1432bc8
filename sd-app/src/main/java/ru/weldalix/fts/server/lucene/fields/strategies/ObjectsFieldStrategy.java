/*
 * Indexes entity-collection attributes as the titles of their elements.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import com.google.common.base.Joiner;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.fts.server.lucene.fields.FieldStrategyUtils;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class ObjectsFieldStrategy extends AbstractFieldStrategy<Collection<ITitled>>
{
    private static final Joiner JOINER = Joiner.on(' ');

    @Inject
    FieldStrategyUtils utils;

    @Override
    public boolean isPossible(Attribute attribute)
    {
        String code = attribute.getType().getCode();
        // Type codes listed in ENTITY_COLLECTION_TYPES select this strategy; the value handed in
        // must then be a collection of titled objects.
        return Constants.ENTITY_COLLECTION_TYPES.contains(code);
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Collection<ITitled> value)
    {
        // Titles are extracted with ObjectUtils.TITLE_EXTRACTOR and joined with single spaces in
        // iteration order; for example, two elements titled "A" and "B" give "A B", and an empty
        // collection gives an empty string.
        return FunctionalIterables.make(value).map(ObjectUtils.TITLE_EXTRACTOR).join(JOINER);
    }
}
