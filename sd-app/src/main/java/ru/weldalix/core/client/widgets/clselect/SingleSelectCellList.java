/*
 * Single-value select built on AbstractSelectCellList, where the cell type is also the value type.
 * The constructor links the given SelectValueWidgetImpl back to this list and reads the value from
 * the SingleSelectionModel through a SingleValueAdapter. init only accepts a SingleSelectionModel.
 * It registers a handler that, on every selection change, closes the popup, shows the selected
 * title and fires a ValueChangeEvent unless fireValueEvent is off. It also registers a one-shot
 * ready handler that selects the first visible item when data first arrives and nothing is
 * selected, without firing a value event.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.common.base.Preconditions;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.common.IDataProvider;
import ru.weldalix.core.client.common.SingleValueAdapter;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Единичный селект с использованием CellList
 * @param <T> тип ячейки
 */
public class SingleSelectCellList<T extends ITitled> extends AbstractSelectCellList<T, T>
{
    private class SingleSelectionChangeHandler implements SelectionChangeEvent.Handler
    {
        @Override
        public void onSelectionChange(SelectionChangeEvent event)
        {
            List<T> items = popup.getCellList().getVisibleItems();
            // With no value and nothing selected, it falls back to the empty-selection item, but
            // only if an equal item is among the visible items.
            if (getValue() == null && !items.isEmpty() && getSelectionModel().getSelectedSet().isEmpty())
            {
                int indEmpty = items.indexOf(new SimpleDtObject("emptySelectionItem", "empty", Constants.EMPTY_FQN));
                if (indEmpty >= 0)
                    getSelectionModel().setSelected(items.get(indEmpty), true);
            }
            String code = extractCode(getSelectionModel().getSelectedObject());
            // Records the selected item's code on the popup element as the selectedid attribute.
            popup.getElement().setAttribute("selectedid", code);
            popup.hide();
            showValue();
            // Is false only while the ready handler makes its automatic first selection, so that
            // selection reaches the widget text without a ValueChangeEvent.
            if (fireValueEvent)
            {
                ValueChangeEvent.fire(SingleSelectCellList.this, getValue());
            }
        }
    }

    /**
     * Конструктор
     * @param valueWidget виджет отображения
     */
    @Inject
    public SingleSelectCellList(SelectValueWidgetImpl valueWidget)
    {
        super(valueWidget);

        // The widget's click and search handlers call this list, so the link is set as soon as the
        // list exists.
        valueWidget.setSelectCellList(this);

        setValueAdapter(new SingleValueAdapter<T>(null)
        {

            @Override
            protected SingleSelectionModel<T> getSelectionModel()
            {
                return SingleSelectCellList.this.getSelectionModel();
            }
        });
    }

    @Override
    public SingleSelectionModel<T> getSelectionModel()
    {
        // The cast holds because init rejects any other model type.
        return (SingleSelectionModel<T>)super.getSelectionModel();
    }

    @Override
    public void init(Cell<T> cell, SetSelectionModel<T> selectionModel, IDataProvider<T> dataProvider)
    {
        // Throws IllegalArgumentException for any model that is not a SingleSelectionModel.
        Preconditions.checkArgument(selectionModel instanceof SingleSelectionModel);
        super.init(cell, selectionModel, dataProvider);

        selectionModel.addSelectionChangeHandler(new SingleSelectionChangeHandler());

        // A one-element array lets the anonymous handler reach its own registration. The
        // registration exists only after addReadyHandler returns, and a captured local cannot be
        // reassigned.
        final HandlerRegistration[] hr = new HandlerRegistration[] {null};
        hr[0] = dataProvider.addReadyHandler(new DataSourceReadyEventHandler()
        {
            @Override
            public void onDataSourceReady(DataSourceReadyEvent event)
            {
                List<T> items = popup.getCellList().getVisibleItems();
                if (!items.isEmpty() && getSelectionModel().getSelectedSet().isEmpty())
                {
                    // Turns off value events so this automatic default selection does not reach
                    // listeners as a user change.
                    fireValueEvent = false;
                    getSelectionModel().setSelected(items.get(0), true);
                    getSelectionModel().getSelectedObject();
                    fireValueEvent = true;
                }

                // Removes the handler after its first run, so later data loads do not override the
                // selection. hr[0] is still null if the event fires before addReadyHandler
                // returns.
                if (hr[0] != null)
                {
                    hr[0].removeHandler();
                    hr[0] = null;
                }
            }
        });
    }

    @Override
    public void reset()
    {
        super.reset();
        // Refreshes the widget text after the parent reset.
        showValue();
    }

    @Override
    protected void refreshValue(SelectedValueDtObject selectedObject)
    {
        // Only when a value exists and the selected object reports a change does it move the
        // selection to the first visible item. An empty list leaves the selection as it is.
        if (null != getValue())
            if (selectedObject.isChange())
            {
                List<T> items = popup.getCellList().getVisibleItems();
                if (!items.isEmpty())
                    getSelectionModel().setSelected(items.get(0), true);
            }
    }

    @Override
    protected void showValue()
    {
        T value = getSelectionModel().getSelectedObject();
        // An empty selection shows as an empty string in the widget.
        getValueWidget().showValue(value == null ? "" : value.getTitle());
        setNoElementsIfEmpty();
    }
}
