/*
 * Select-list widget whose value is the list of codes of the items selected in a
 * MultiSelectionModel. bind attaches a selection handler that fires ValueChangeEvent and creates
 * the panel showing the selected items. setEnabled and setValue use that panel, so bind must be
 * called first. setValue compares the old and new selections and toggles only the items that
 * differ. Before each toggle it sets the event flag, and the handler sets the flag back to true
 * after every selection change.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select.selecteditems.SelectedItemsWidget;

/** Виджет у которого можно выбрать несколько значений */
public class MultiSelectListWidget <S extends SearchFeature>
    extends AbstractSelectListWidget<List<String>, MultiSelectionModel<SelectItem>, S>
{
    /**
     * Created in bind and null until bind is called.
     */
    SelectedItemsWidget<SelectItem> selectedItemsPanel;

    /** Обработчик изменения значения */
    private class MultiSelectionChangeHandler implements SelectionChangeEvent.Handler
    {
        @Override
        public void onSelectionChange(SelectionChangeEvent event)
        {
            // The flag lets setValue with fireEvents false suppress the event. Setting it back to
            // true afterwards makes later changes fire again.
            if (isFireValueEvent())
            {
                ValueChangeEvent.fire(MultiSelectListWidget.this, getValue());
            }
            setFireValueEvent(true);

        }
    }

    /**
     * {@inheritDoc}
     * 
     * После добавления элемента очищаем текст поля выбранного значения.
     */
    @Override
    public void addItem(String text, String value, boolean selectable, int level, String className)
    {
        super.addItem(text, value, selectable, level, className);
        // The text box is emptied after every added item.
        selectedItem.setText("");
    }

    @Override
    public AbstractSelectListWidget<List<String>, MultiSelectionModel<SelectItem>, S> bind()
    {
        super.bind();

        selectionModel.addSelectionChangeHandler(new MultiSelectionChangeHandler());

        //  для отображения и создания нужных тегов добавляем в главный контейнер панель-контейнер
        selectedItemsPanel = new SelectedItemsWidget<SelectItem>(selectionModel);
        addToOuterPanel(selectedItemsPanel);
        return this;
    }

    @Override
    public void clear()
    {
        super.clear();
        selectionModel.clear();
    }

    @Override
    public boolean equalsCurrentValue()
    {
        // The current value counts as unchanged when the text box is blank.
        return selectedItem.getValue().trim().isEmpty();
    }

    @Override
    public int getSelectedIndex()
    {
        // There is no single selected index with multiple selection, so -1 is returned.
        return -1;
    }

    @Override
    public List<String> getValue()
    {
        List<String> value = new ArrayList<String>();
        // The codes follow the iteration order of the selected set.
        for (SelectItem item : selectionModel.getSelectedSet())
        {
            value.add(item.getCode());
        }
        return value;
    }

    @Override
    public void resolveChanges()
    {
        // reading the selected set makes the GWT model resolve its pending changes
        selectionModel.getSelectedSet();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        selectedItemsPanel.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setSelectedItemCurrentValue()
    {
        selectedItem.setValue("");//$NON-NLS-1$
    }

    @Override
    public void setValue(List<String> value, boolean fireEvents)
    {
        // Codes absent from items map to null; null is removed from the selected set.
        Set<SelectItem> selectedItems = Sets.newHashSet(Collections2.transform(value, Functions.forMap(items, null)));
        // Example: with codes [B, C, X] where X is not in items, X maps to null and is removed,
        // leaving {B, C}.
        selectedItems.remove(null);

        Set<SelectItem> oldSelectedItems = selectionModel.getSelectedSet();
        Set<SelectItem> totalItems = Sets.newHashSet(selectedItems);
        totalItems.addAll(oldSelectedItems);

        // Continuing the example with an old selection of {A, B}: only A is deselected, and B
        // stays untouched.
        for (SelectItem item : oldSelectedItems)
        {
            if (selectedItems.contains(item))
            {
                continue;
            }
            setFireValueEvent(fireEvents);
            selectionModel.setSelected(item, false);
        }

        // In the same example only C is newly selected.
        for (SelectItem item : selectedItems)
        {
            if (oldSelectedItems.contains(item))
            {
                continue;
            }
            setFireValueEvent(fireEvents);
            selectionModel.setSelected(item, true);
        }
        // The selected-items panel is added to the outer panel again after every setValue.
        addToOuterPanel(selectedItemsPanel);
    }

}
