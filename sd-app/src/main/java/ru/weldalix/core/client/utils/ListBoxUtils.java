/*
 * Static helpers for a GWT ListBox that loop over its items by index: clearing or reading
 * selection, inserting with selection, and removing or disabling every item with a given value.
 */
package ru.weldalix.core.client.utils;

import com.google.gwt.dom.client.OptionElement;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.user.client.ui.ListBox;

import java.util.ArrayList;

public class ListBoxUtils
{
    public static void clearSelection(ListBox lb)
    {
        for (int i = 0; i < lb.getItemCount(); i++)
        {
            lb.setItemSelected(i, false);
        }
    }

    public static ArrayList<String> getSelectedValues(ListBox lb)
    {
        ArrayList<String> vals = new ArrayList<String>();
        // Collects option values, not display texts, in list order; the list is empty when nothing
        // is selected.
        for (int i = 0; i < lb.getItemCount(); i++)
        {
            if (lb.isItemSelected(i))
            {
                vals.add(lb.getValue(i));
            }
        }
        return vals;
    }

    public static void insertItem(ListBox lb, String itemText, String itemValue, int index, boolean selected)
    {
        // The new item's position, taken before inserting: with 3 items, an index of -1 or 7 gives
        // 3, which is the end.
        int pos = (index < 0 || index > lb.getItemCount()) ? lb.getItemCount() : index;
        lb.insertItem(itemText, itemValue, index);
        // Uses the actual insert position, so selection applies to the newly inserted item.
        lb.setItemSelected(pos, selected);
    }

    public static void removeItem(ListBox lb, String itemValue)
    {
        // Walks backwards so that removing an item does not shift the indices still to be visited;
        // every matching item is removed.
        for (int i = lb.getItemCount() - 1; i >= 0; i--)
        {
            if (itemValue.equals(lb.getValue(i)))
            {
                lb.removeItem(i);
            }
        }
    }

    public static void setItemEnabled(ListBox lb, String itemValue, boolean enabled)
    {
        for (int i = 0; i < lb.getItemCount(); i++)
        {
            if (itemValue.equals(lb.getValue(i)))
            {
                // The option is reached through the underlying select element to set its disabled
                // flag.
                SelectElement sel = (SelectElement) lb.getElement().cast();
                OptionElement opt = sel.getOptions().getItem(i);
                opt.setDisabled(!enabled);
            }
        }
    }

}
