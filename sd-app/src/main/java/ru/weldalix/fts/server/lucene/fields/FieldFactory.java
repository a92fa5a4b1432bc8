/*
 * Declares the contract that turns one attribute value of a metadata-bearing object into a Lucene
 * field.
 */
package ru.weldalix.fts.server.lucene.fields;

import org.apache.lucene.document.Field;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

public interface FieldFactory
{
    Field getField(IHasMetaInfo obj, Attribute attribute, Object value);
}
