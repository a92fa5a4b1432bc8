/*
 * Variant of the checkbox HasCell that hides the checkbox for objects the filtered selection model
 * marks unselectable.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.Container;

/**
 * Дженериковое расширение. делает свои значения в плиточном дереве чекбоксами
 */
public class ValueCellTreeCheckBoxFilteredHasCell<O, M extends FilteredSelectionModel<O>> extends
        ValueCellTreeCheckBoxHasCell<O, M>
{
    @Inject
    public ValueCellTreeCheckBoxFilteredHasCell(@Assisted Container<M> selModel)
    {
        super(selModel);
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_BOOLEAN_RETURN_NULL")
    public Boolean getValue(O object)
    {
        // Null here makes the parent's CheckboxCell override render nothing, so unselectable nodes
        // show no box.
        return selModel.isSelectable(object) ? super.getValue(object) : null;
    }
}
