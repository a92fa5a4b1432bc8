/*
 * Select list widget that holds one chosen item; its value is that item's code, or the empty
 * string when nothing is selected. bind registers a handler that runs on every selection change.
 * The handler hides the popup and restores the previously selected item when a change leaves
 * nothing selected. It then shows the title in the field, sets the id attribute and fires
 * ValueChangeEvent unless the fire flag was cleared. setValue maps a code to an item, and
 * showPopup scrolls the list to the selected item.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

import ru.weldalix.core.client.widgets.select.search.SearchFeature;

public class SingleSelectListWidget<S extends SearchFeature> extends AbstractSelectListWidget<String, SingleSelectionModel<SelectItem>, S>
{
    private class SingleSelectionChangeHandler implements SelectionChangeEvent.Handler
	{
        @SuppressWarnings({"rawtypes", "unchecked"})
		@Override
        public void onSelectionChange(SelectionChangeEvent event)
        {
            // Скрываем popUp
            popup.hide();
            // Если ничего не выбрано, восстанавливаем предыдущий выбранный пункт
            if(selectionModel.getSelectedObject() == null)
            {
                ((SingleSelectionModel)selectionModel).setSelected(previousSelectedItem, true);
            }
            // Отмечаем выбранный пункт
            previousSelectedItem = selectionModel.getSelectedObject();
            // Устанавливаем в поле выбора заголовок пункта
            selectedItem.setText(selectionModel.getSelectedObject().getTitle());
            setSelectedIdAttr(selectionModel.getSelectedObject().getCode());
			// The flag suppresses only the next event and is then reset to true. setItemSelected
			// and setValue(…, false) set it to false only before a real change of the selection.
			if (isFireValueEvent())
			{
				ValueChangeEvent.fire(SingleSelectListWidget.this, getValue());
			}
			setFireValueEvent(true);
        }
    }
    
    /**
     * Holds the last item shown as selected, which is used to restore the selection when a change
     * leaves nothing selected.
     */
    private SelectItem previousSelectedItem;
    
    @Override
    public AbstractSelectListWidget<String, SingleSelectionModel<SelectItem>, S> bind()
    {
        super.bind();
        selectionModel.addSelectionChangeHandler(new SingleSelectionChangeHandler());
        // Seeded from the model after super.bind(), so the first change that clears the selection
        // can fall back to the initial item.
        previousSelectedItem = selectionModel.getSelectedObject(); 
        return this;
    }
    
    @Override
    public boolean equalsCurrentValue()
    {
        String value = getValue();
        String title = "";
        if(items.containsKey(value))
        {
            title = items.get(value).getTitle();
        }
        // && binds tighter than ||, so this is true in two cases. The first is when the value is
        // empty and the field shows the bracketed empty message. The second is when the field
        // shows the title of the item for the value. A value missing from items leaves the title
        // as the empty string.
        return value.isEmpty() 
                && selectedItem.getValue().equals(messages.brackets(messages.empty())) 
                || selectedItem.getValue().equals(title);
    }
    
    @Override
    public int getSelectedIndex()
    {
        // Returns -1 when the selected item is not in the popup list.
        return popup.getListProvider().getList().indexOf(selectionModel.getSelectedObject());
    }
    
    @Override
    public String getValue()
    {
        if(selectionModel.getSelectedObject() != null)
        {
            return selectionModel.getSelectedObject().getCode();
        }
        return "";
    }
    
    @Override
    public void setItemSelected(int index, boolean selected)
    {
        super.setItemSelected(index, selected);
        if(selected)
        {
            SelectItem item = selectionModel.getSelectedObject();
            selectedItem.setText(item.getTitle());
        }
    }
    
    @Override
    public void setSelectedItemCurrentValue()
    {
        SelectItem itemValue = items.get(getValue());
        if(itemValue != null)
        {
            selectedItem.setValue(itemValue.getTitle());
        }
    }
    
    @Override
    public void setValue(String value, boolean fireEvents)
    {
        SelectItem curSelected = items.get(value);
        if(curSelected == null)
        {
            // A value that is not in items falls back to the first item of the popup list.
            curSelected = popup.getListProvider().getList().get(0);
        }
		// Keeps the flag true when the item is already selected, since no real change follows to
		// reset it. For example, setValue("a", false) while "b" is selected clears the flag, and
		// the handler skips the event for that change.
		setFireValueEvent(fireEvents || selectionModel.isSelected(curSelected));
        selectionModel.setSelected(curSelected, true);
        selectedItem.setText(curSelected.getTitle());
    }
    
    @Override
    public void showPopup()
    {
        super.showPopup();
        // Спускаем список к выбранному элементу
        popup.scrollToItem(getSelectedIndex());
    }
}
