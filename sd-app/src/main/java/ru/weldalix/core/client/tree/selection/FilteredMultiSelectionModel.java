/*
 * Multi-selection model that ignores requests to select objects that fail a filter or are marked
 * non-selectable. It treats one optional any object as exclusive: selecting it clears everything
 * else, and selecting anything else drops it.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.ISProperties;

public class FilteredMultiSelectionModel<T> extends MultiSelectionModel<T> implements FilteredSelectionModel<T>, SelectionModelWithAnyOption<T>, CheckBoxSelectionModel<T>
{
    private final Predicate<T> selModelFilter;
    private T any = null;
    @Inject
    public FilteredMultiSelectionModel(@Assisted Predicate<T> filter, TreeKeyProvider<T> keyProvider)
    {
        super(keyProvider);
        this.selModelFilter = filter;
    }
    public FilteredMultiSelectionModel(ProvidesKey<T> keyProvider, Predicate<T> filter)
    {
        super(keyProvider);
        this.selModelFilter = filter;
    }
    @Override
    public T getAny()
    {
        return any;
    }
    @Override
    public boolean hasCheckBox(T object)
    {
        return isSelectable(object);
    }
    @Override
    public boolean isSelectable(T obj)
    {
        // An object is selectable only if both its dtoTree#selectable property and the filter
        // allow it. The property is read only for ISProperties objects, and a missing property
        // counts as true.
        boolean res = true;
        if (obj instanceof ISProperties)
        {
            res = res && ((ISProperties)obj).getProperty("dtoTree#selectable", true);
        }
        return res && selModelFilter.apply(obj);
    }
    @Override
    public void setAny(T any)
    {
        this.any = any;
    }
    @Override
    public void setSelected(T object, boolean selected)
    {
        // The any handling runs before the selectable check. Selecting any therefore clears the
        // selection even if any itself is then rejected. Example: with A and B selected, selecting
        // any clears both; selecting C afterwards deselects any first.
        if (selected && object.equals(any))
        {
            clear();
        }
        else if (selected && !object.equals(any) && isSelected(any))
        {
            setSelected(any, false);
        }
        if (selected && object != null && !isSelectable(object))
        {
            return;
        }
        super.setSelected(object, selected);
    }
}
