/*
 * Shows the selected set of a SetSelectionModel as a row of SelectedItemWidget blocks. It
 * subscribes to the model in the constructor, and each selection change rebuilds the whole panel
 * from the set sorted by ITITLED_COMPARATOR. New blocks get the current formatter and enabled
 * flag; setEnabled also pushes the flag to existing blocks, while a formatter change shows only
 * after the next rebuild.
 */
package ru.weldalix.core.client.widgets.select.selecteditems;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SetSelectionModel;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Виджет показывает выбраные/установленые элементы.
 * Нарисован будет всегда единым блоком из выбранных элементов.
 * 
 */
public class SelectedItemsWidget<T extends ITitled> extends Composite implements SelectionChangeEvent.Handler,
        HasEnabled
{
    interface SelectedItemsWidgetUiBinder extends UiBinder<Widget, SelectedItemsWidget<?>>
    {
    }

    private static SelectedItemsWidgetUiBinder uiBinder =
            GWT.create(SelectedItemsWidgetUiBinder.class);

    @UiField
    FlowPanel panel;

    SetSelectionModel<T> selectionModel;

    private boolean enabled = true;

    /** Набор виджетов, которые добавлены */
    private final Set<SelectedItemWidget<T>> selectedItems = Sets.newHashSet();

    /**
     * Null means plain titles; passed unchanged to each new block.
     */
    private Function<T, String> formatter;

    public SelectedItemsWidget(SetSelectionModel<T> selectionModel)
    {
        initWidget(uiBinder.createAndBindUi(this));
        this.selectionModel = selectionModel;
        // Registered once and not removed here, so the widget follows the model for its whole
        // life.
        selectionModel.addSelectionChangeHandler(this);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void onSelectionChange(SelectionChangeEvent event)
    {
        List<T> items;
        // Copy the set into a list, since a set has no order to sort.
        items = Lists.newArrayList(selectionModel.getSelectedSet());
        Collections.sort(items, CommonUtils.ITITLED_COMPARATOR);
        setSelectedItems(items);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        for (SelectedItemWidget<T> selectedItem : selectedItems)
        {
            selectedItem.setEnabled(enabled);
        }
    }

    public void setFormatter(Function<T, String> formatter)
    {
        this.formatter = formatter;
    }

    /**
     * Shows items in the given order without sorting; deleting a block still deselects its item in
     * selectionModel.
     */
    public void setSelectedItems(List<T> items)
    {
        // Clear both so selectedItems mirrors the panel; otherwise setEnabled would reach blocks
        // no longer shown.
        panel.clear();
        selectedItems.clear();
        for (T item : items)
        {
            SelectedItemWidget<T> selectedItem =
                    new SelectedItemWidget<T>(selectionModel, item, formatter);
            // New blocks take the current flag, so a rebuild after setEnabled(false) stays
            // disabled.
            selectedItem.setEnabled(enabled);
            selectedItems.add(selectedItem);
            panel.add(selectedItem);
        }
    }
}
