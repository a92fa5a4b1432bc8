/*
 * Contract for building a select list of objects for an attribute.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list;

import java.util.List;

import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

public interface AttributeSelectListFactory<V extends DtObject, T, W extends ISelectList<V, T>>
{
    /**
     * Builds the list from the given items.
     */
    W doBuildSelect(List<V> items, Attribute attr);
}
