/*
 * Assisted-injection factory that creates a column of type T from a cell and an attribute.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.cell.client.Cell;

import ru.weldalix.metainfo.shared.elements.Attribute;

public interface ExtendedListAttributeColumnFactoryInj<T extends ExtendedListAttributeColumnBase>
{
    T create(Cell<Object> cell, Attribute attribute);
}
