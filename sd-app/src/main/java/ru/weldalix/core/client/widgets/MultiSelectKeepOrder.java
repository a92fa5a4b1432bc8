package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.ListBox;

import java.util.HashMap;

import ru.weldalix.core.client.utils.ListBoxUtils;

/**
 * Multi select с фиксированным порядком для доступных элементов
 */
public class MultiSelectKeepOrder extends MultiSelect
{
    /**
     * Maps each value to the order it was added, which both lists use to keep a stable sort.
     */
    private HashMap<String, Integer> indexes = new HashMap<String, Integer>();

    private int nextIndex = 0;

    @Override
    public void addItem(String title, String value)
    {
        // Re-adding a value removes its old entry from both lists so it is not duplicated.
        if (indexes.containsKey(value))
        {
            removeItem(value);
        }
        super.addItem(title, value);
        // The index comes from a counter that only grows, so every added value gets a distinct number.
        indexes.put(value, nextIndex++);
    }

    @Override
    protected void insertItem(ListBox listBox, String value, String title, boolean selected)
    {
        int insertPosition = getInsertPosition(listBox, value);
        ListBoxUtils.insertItem(listBox, title, value, insertPosition, selected);
    }

    @Override
    void removeItem(String value)
    {
        super.removeItem(value);
        indexes.remove(value);
    }

    /**
     * Получить позицию для вставки элемента
     *
     * @param listBox
     * @param value
     * @return позиция для вставки элемента
     */
    private int getInsertPosition(ListBox listBox, String value)
    {
        int itemCount = listBox.getItemCount();
        if (itemCount == 0)
        {
            return 0;
        }
        int idx = indexes.get(value);
        // Appending is the common case and avoids the search when the new item comes after the
        // last one.
        if (indexes.get(listBox.getValue(itemCount - 1)) < idx)
        {
            return itemCount;
        }
        int left = 0;
        int right = itemCount;
        // бинарный поиск позиции для вставки
        while (left + 1 < right)
        {
            int middle = left + (right - left) / 2;
            int middleIndex = indexes.get(listBox.getValue(middle));
            // The search keeps the invariant that right points at an item with an order >= idx, or
            // at itemCount.
            if (middleIndex >= idx)
            {
                right = middle;
            }
            else
            {
                left = middle;
            }
        }
        // Checks left because the loop never tests position 0; e.g. orders [2,5] with idx 1
        // returns 0.
        return indexes.get(listBox.getValue(left)) >= idx ? left : right;
    }
}
