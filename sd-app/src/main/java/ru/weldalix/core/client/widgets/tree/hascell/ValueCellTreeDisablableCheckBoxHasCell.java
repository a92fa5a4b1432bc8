/*
 * Supplies a tree checkbox column whose value pairs the selection model's selected flag with its
 * enabled flag for each node. The model arrives wrapped in a Container through assisted injection,
 * the cell through field injection, and no field updater is returned.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.HasCell;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.tree.selection.DisablableSelectionModel;
import ru.weldalix.core.shared.Container;

/**
 * Дженериковое расширение. делает свои значения в плиточном дереве чекбоксами
 */
public class ValueCellTreeDisablableCheckBoxHasCell<O, M extends DisablableSelectionModel<O>> implements
        HasCell<O, Pair<Boolean, Boolean>>
{
    /**
     * Filled by field injection after the constructor runs, so it is not yet set inside the
     * constructor.
     */
    @Inject
    private CheckBoxDisablableCell cell;
    private final M selModel;

    @SuppressWarnings("unchecked")
    @Inject
    public ValueCellTreeDisablableCheckBoxHasCell(@Assisted Container<M> selModel)
    {
        // Приведение проходит корректно, т.к.
        // на вход передается M внутри Container
        this.selModel = selModel.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cell<Pair<Boolean, Boolean>> getCell()
    {
        return cell;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldUpdater<O, Pair<Boolean, Boolean>> getFieldUpdater()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Pair<Boolean, Boolean> getValue(O object)
    {
        // First element is the selected flag, second the enabled flag; a selected but disabled
        // node gives (true, false), read afresh from the model on each call.
        return new Pair<Boolean, Boolean>(selModel.isSelected(object), selModel.isEnabled(object));
    }
}
