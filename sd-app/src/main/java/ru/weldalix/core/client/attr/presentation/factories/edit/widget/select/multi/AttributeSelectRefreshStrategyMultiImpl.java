/*
 * Refresh strategy for multi-value selects. It replaces the offered items and keeps only those
 * chosen objects that are still offered.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.multi;

import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategyImpl;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AttributeSelectRefreshStrategyMultiImpl extends AttributeSelectRefreshStrategyImpl<DtObject, Collection<DtObject>>
{

    @Inject
    public AttributeSelectRefreshStrategyMultiImpl(@Assisted HashSet<ClassFqn> permittedTypes)
    {
        super(permittedTypes);
    }

    @Override
    protected void refreshItems(ISelectList<DtObject, Collection<DtObject>> select, List<DtObject> value)
    {
        // The value is read before clear() runs, so the previous selection is kept even though the
        // list is emptied next.
        Collection<DtObject> oldValue = select.getValue();
        select.clear();
        select.addItems(value);
        if (null != oldValue) {
            // Keeps only the old selections that appear in the new items, compared by DtObject
            // equality. For example, selected {a, b} with new items [b, c] leaves {b}. A null
            // value stays null.
            oldValue = Sets.intersection(Sets.newHashSet(oldValue), Sets.newHashSet(value));
        }
        select.setValue(oldValue);
    }

}
