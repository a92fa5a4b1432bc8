/*
 * Two-list multi-select variant that handles "disabled" per option instead of disabling each list
 * box. The parent calls ensureListsEnabled after adds, clears, moves and enable changes, so this
 * override keeps option states current.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.dom.client.OptionElement;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.user.client.ui.ListBox;

/**
 * Элемент листбокс, поведение которого отличается для IE
 */
public class MultiSelectIE extends MultiSelect
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected void ensureListsEnabled()
    {
        // An empty list has no options to mark, so in practice options end up disabled only when
        // the widget itself is not enabled; the ListBox itself is left enabled.
        setEnableElements(leftBox, enabled && (leftBox.getItemCount() != 0));
        setEnableElements(rightBox, enabled && (rightBox.getItemCount() != 0));
    }

    /**
     * Устанавливаем активность каждого элемента списка. См. {@link MultiSelect#ensureListsEnabled}
     */
    private void setEnableElements(ListBox listBox, boolean isEnabled)
    {
        for (int i = 0; i < listBox.getItemCount(); i++)
        {
            // Casts the list box root to a select element to reach option i.
            OptionElement option = ((SelectElement) listBox.getElement().cast()).getOptions().getItem(i);
            if (option != null)
            {
                option.setDisabled(!isEnabled);
            }
        }
    }
}
