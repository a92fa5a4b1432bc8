/*
 * Provides the common way strategies build fields. The field name comes from LuceneUtils for the
 * attribute, and the text comes from the subclass's getValue. The field type is indexed and
 * tokenized but not stored, so the text can be searched but cannot be read back from the index.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import javax.inject.Inject;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.fts.server.lucene.LuceneUtils;
import ru.weldalix.fts.server.lucene.fields.FieldStrategy;
import ru.weldalix.metainfo.shared.elements.Attribute;

public abstract class AbstractFieldStrategy<T> implements FieldStrategy<T>
{
    @Inject
    LuceneUtils luceneUtils;

    @Override
    public Field getField(IHasMetaInfo obj, Attribute attribute, T value)
    {
        // A fresh frozen FieldType is created on every call.
        return new Field(luceneUtils.getFieldCode(attribute), getValue(obj, attribute, value), createFieldType());
    }

    @Override
    public int priority()
    {
        // Priority 100 is the default for type-specific strategies; it ranks them below
        // AggregateFieldStrategy and above DefaultFieldStrategy.
        return 100;
    }

    protected FieldType createFieldType()
    {
        final FieldType ft = new FieldType();
        ft.setStored(false);
        ft.setIndexed(true);
        ft.setTokenized(true);
        // Freezing makes the type unmodifiable, so later code cannot change its settings.
        ft.freeze();
        return ft;
    }

    protected abstract String getValue(IHasMetaInfo obj, Attribute attr, T value);
}
