/*
 * Specializes the popup value tree for single selection, where the value is one tree object and
 * the model is a SingleSelectionModel. A handler registered in the constructor hides the popup on
 * each value change, so picking a node closes the panel. resetTree resets the tree model's data
 * source first, if it supports HasReset, and then runs the inherited reset. showPopup calls the
 * inherited display and then expands the tree down to the selected item.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.dto.datasource.HasReset;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * {@code CellTree}, находящийся во всплывающей панели и возвращающий одиночное значение.
 *
 * @param <O> тип объектов
 * @param <M> {@code SingleSelectionModel}
 */
public class PopupSingleValueCellTree<O, M extends SingleSelectionModel<O>>
        extends PopupValueCellTree<O, O, M>
{

    /**
     * {@code ValueChangeHandler}, скрывающий всплывающую панель при изменении значения выбранного элемента в дереве.
     */
    private class PopupHideValueChangeHandler implements ValueChangeHandler<O>
    {
        @Override
        public void onValueChange(ValueChangeEvent<O> event)
        {
            // Hides the popup on every value change event, whatever the new value is, including
            // null.
            popup.hide();
        }
    }

    @Inject
    public PopupSingleValueCellTree(@Assisted ITreeViewModel<O, M> treeModel, SingleCellTreeResources resources,
            ValueCellTreeGinjector.ValueCellTreeFactory<O, O, M> VCTFactory, WidgetResources widgetResources,
            CommonMessages messages,
            @Named("DTOFormatter") Function<O, String> formatter)
    {
        super(treeModel, resources, VCTFactory, widgetResources, messages, formatter);
        addValueChangeHandler(new PopupHideValueChangeHandler());
    }

    @Override
    public void resetTree()
    {
        // The data source is reset before the inherited tree reset runs; a source that does not
        // implement HasReset is left untouched.
        if (treeModel.getDataSource() instanceof HasReset)
            ((HasReset) treeModel.getDataSource()).reset();
        super.resetTree();
    }

    @Override
    protected void showPopup()
    {
        super.showPopup();
        tree.openTreeToSelectedItem();
    }

}
