/*
 * Shows tree objects as plain GWT checkboxes whose state is read from any SelectionModel: getValue
 * returns isSelected for each object, and the wrapped CheckboxCell renders it. Nothing is written
 * back, since no field updater is given.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.HasCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.Container;

/**
 * Дженериковое расширение. делает свои значения в плиточном дереве чекбоксами
 */
public class ValueCellTreeCheckBoxHasCell<O, M extends SelectionModel<O>> implements HasCell<O, Boolean>
{
    protected final CheckboxCell cell;
    /**
     * Protected so subclasses can query the same model.
     */
    protected final M selModel;

    @SuppressWarnings("unchecked")
    @Inject
    public ValueCellTreeCheckBoxHasCell(@Assisted Container<M> selModel)
    {
        // CheckboxCell(true, false) marks the cell as depending on selection but not handling it;
        // the override skips rendering entirely when the value is null, which subclasses use to
        // hide a checkbox.
        this.cell = new CheckboxCell(true, false)
        {
            @Override
            public void render(Cell.Context context, Boolean value, SafeHtmlBuilder sb)
            {
                if(null != value)
                {
                    super.render(context, value, sb);
                }
            }
        };
        // Приведение проходит корректно, т.к.
        // на вход передается M внутри Container
        this.selModel = selModel.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cell<Boolean> getCell()
    {
        return cell;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldUpdater<O, Boolean> getFieldUpdater()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getValue(O object)
    {
        return selModel.isSelected(object);
    }
}
