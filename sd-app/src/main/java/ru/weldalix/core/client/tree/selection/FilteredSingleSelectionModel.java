/*
 * Single-selection counterpart of the filtered multi-selection model. It uses the same
 * selectability rule and ignores requests to select a non-selectable object, but has no any
 * option.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.ISProperties;

public class FilteredSingleSelectionModel<T> extends SingleSelectionModel<T> implements FilteredSelectionModel<T>, CheckBoxSelectionModel<T>
{
    private final Predicate<T> selModelFilter;
    @Inject
    public FilteredSingleSelectionModel(@Assisted Predicate<T> filter, TreeKeyProvider<T> keyProvider)
    {
        super(keyProvider);
        this.selModelFilter = filter;
    }
    @Override
    public boolean hasCheckBox(T object)
    {
        return isSelectable(object);
    }
    @Override
    public boolean isSelectable(T obj)
    {
        boolean res = true;
        if (obj instanceof ISProperties)
        {
            // A missing dtoTree#selectable property counts as true, and the filter must also
            // accept the object.
            res = res & ((ISProperties)obj).getProperty("dtoTree#selectable", true);
        }
        return res && selModelFilter.apply(obj);
    }
    @Override
    public void setSelected(T object, boolean selected)
    {
        // Deselection and selecting null always pass through to the base model. Only an attempt to
        // select a non-selectable object is dropped.
        if(selected == true && object != null && !isSelectable(object)){
            return;
        }
        super.setSelected(object, selected);
    }
}
