/*
 * Defines the contract for one way to index an attribute: an applicability test, a priority for
 * choosing among strategies, and the field builder.
 */
package ru.weldalix.fts.server.lucene.fields;

import org.apache.lucene.document.Field;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

public interface FieldStrategy<T>
{
    Field getField(IHasMetaInfo obj, Attribute attribute, T value);

    boolean isPossible(Attribute attribute);

    int priority();
}
