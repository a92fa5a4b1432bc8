/*
 * Multi-select list whose value is a collection of items, which the underlying select widget
 * tracks by string codes. getValue collects the selected in-list options, then the selected items
 * held outside the list, and lets the first extra option that claims those codes replace the
 * result. setValue first offers the new collection to each extra option; unless one takes over, it
 * syncs in-list selection to the new codes, deselects outside items no longer wanted and, when
 * allowed, adds missing values as outside items. Both depend on the extracted codes matching those
 * stored in the widget.
 */
package ru.weldalix.core.client.widgets.select2.multi;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.AbstractSelectList;
import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionController;
import ru.weldalix.core.client.widgets.select2.multi.anyoption.AnyOptionController;

public class MultiSelectList<T>
        extends AbstractSelectList<T, Collection<T>, List<String>, HasSearch, MultiSelectionModel<SelectItem>>
        implements IMultiSelectList<T, Collection<T>>
{
    @Inject
    private AnyOptionController<T> anyOption;

    /**
     * Values set through setValue that have no option in the list, keyed by code; this class only
     * adds entries and later deselects them rather than removing them.
     */
    private final Map<String, T> itemsNotInList = Maps.newHashMap();

    /**
     * When false, setValue drops requested values whose code has no option in the list.
     */
    private boolean additionalValuesAllowed = true;

    @Override
    public Collection<T> getValue()
    {
        List<T> values = Lists.newArrayList();
        List<String> codes = Lists.newArrayList();
        for (int i = 0; i < getItemCount(); i++)
        {
            if (selectWidget.isItemSelected(i))
            {
                String value = selectWidget.getValue(i);
                codes.add(value);
                values.add(items.get(value));
            }
        }
        for (Map.Entry<String, T> entry : itemsNotInList.entrySet())
        {
            if (selectWidget.isItemNotInListSelected(entry.getKey()))
            {
                codes.add(entry.getKey());
                values.add(entry.getValue());
            }
        }
        // The first extra option in extraOptions' iteration order whose doesOverrideGetValue
        // accepts the codes supplies the whole result, ignoring the collected values.
        for (ExtraOptionController<Collection<T>, List<String>> extraOption : extraOptions)
        {
            if (extraOption.doesOverrideGetValue(codes))
            {
                return extraOption.interceptGetValue(codes);
            }
        }
        return values;
    }

    public void setAdditionValuesAllowed(boolean allow)
    {
        this.additionalValuesAllowed = allow;
    }

    /**
     * Only registers the injected any-option controller; passing false does not remove one that
     * was added earlier.
     */
    public void setHasAnyOption(boolean hasAnyOption)
    {
        if (hasAnyOption)
        {
            this.addExtraOption(anyOption);
        }
    }

    @Override
    public void setValue(Collection<T> newValues, boolean fireEvents)
    {
        if (newValues == null)
        {
            // A null value is treated as clearing the selection.
            newValues = Collections.emptyList();
        }
        boolean changed = false;
        boolean intercepted = false;
        for (ExtraOptionController<Collection<T>, List<String>> extraOption : extraOptions)
        {
            // Each option's interceptSetValue runs before its override check, so an option can
            // change the list and still let later options and the normal sync run; the loop stops
            // at the first option that overrides.
            changed |= extraOption.interceptSetValue(newValues);
            if (extraOption.doesOverrideSetValue(newValues))
            {
                intercepted = true;
                break;
            }
        }
        if (!intercepted)
        {
            Set<String> valueCodesInList = Sets.newHashSet();
            // Codes of the requested values, derived through codeExtractor, which are compared
            // against the codes the widget stores for each option.
            Set<String> newValueCodes = FluentIterable.from(newValues).transform(codeExtractor).toSet();
            for (int i = 0; i < getItemCount(); i++)
            {
                String valueCode = selectWidget.getValue(i);
                boolean sel = newValueCodes.contains(valueCode);
                // Records whether any option's selection actually flips, so setting the same value
                // again fires no event.
                changed |= sel != selectWidget.isItemSelected(i);
                selectWidget.setItemSelected(i, sel);
                valueCodesInList.add(valueCode);
            }
            for (String code : itemsNotInList.keySet())
            {
                // Outside items missing from the new value are deselected but stay in
                // itemsNotInList.
                if (!newValueCodes.contains(code) && selectWidget.isItemNotInListSelected(code))
                {
                    changed = true;
                    selectWidget.setItemNotInListSelected(code, false);
                }
            }
            // Example: the list holds codes a and b and the new value has items coded b and c; b
            // is selected, a is cleared, and c is added as an outside item titled by
            // titleExtractor and selected.
            if (additionalValuesAllowed)
            {
                for (T additionalValue : newValues)
                {
                    String code = extractCode(additionalValue);
                    if (valueCodesInList.contains(code))
                    {
                        continue;
                    }
                    changed = true;
                    selectWidget.addItemNotInList(titleExtractor.apply(additionalValue), code);
                    itemsNotInList.put(code, additionalValue);
                    selectWidget.setItemNotInListSelected(code, true);
                }
            }
        }

        // Called on every path, including when an extra option took over the value.
        selectWidget.resolveChanges();
        if (fireEvents && changed)
        {
            // The event carries getValue's result, so extra options also shape the fired value.
            ValueChangeEvent.fire(this, getValue());
        }
    }
}
