/*
 * Adapts a FastSelectionModel to ThreeStateCheckBoxCell: getValue asks the model about each tree
 * object and packs its uuid, its selection state, and whether a checkbox is shown or disabled into
 * a TreeStateCheckboxValue. Selection is only read here; no field updater is supplied, so the cell
 * writes nothing back.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.HasCell;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.tree.selection.FastSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Дженериковое расширение. делает свои значения в плиточном дереве чекбоксами
 * заточен под трехфазный чекбокс
 */
public class ValueCellTree3StateCheckBoxHasCell<O extends IUUIDIdentifiable, M extends FastSelectionModel<O>>
        implements HasCell<O, TreeStateCheckboxValue>
{
    /**
     * Field-injected, so getCell returns null unless the injector built this object.
     */
    @Inject
    private ThreeStateCheckBoxCell cell;
    private final M selModel;

    @SuppressWarnings("unchecked")
    @Inject
    public ValueCellTree3StateCheckBoxHasCell(@Assisted Container<M> selModel)
    {
        // Приведение проходит корректно, т.к.
        // на вход передается M внутри Container
        this.selModel = selModel.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cell<TreeStateCheckboxValue> getCell()
    {
        return cell;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldUpdater<O, TreeStateCheckboxValue> getFieldUpdater()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TreeStateCheckboxValue getValue(O object)
    {

        // Nodes without children start as disabled; a leaf is always re-enabled, and an
        // unselectable leaf gets no checkbox at all.
        boolean disabled = selModel.isHasNoChildren(object);
        // если лист и не селектабл, то чекбокс не показываем
        if(selModel.isLeaf(object))
        {
            disabled = false;
            if(!selModel.isSelectable(object))
            {
                return new TreeStateCheckboxValue(object.getUUID(), getSelectionValue(object), false, false);
            }
        }
        return new TreeStateCheckboxValue(object.getUUID(), getSelectionValue(object), true, disabled);
    }

    /**
     * Maps model state to the cell's three states: an unselectable leaf gives false, partial
     * selection gives null (indeterminate), and anything else gives the full-selection flag.
     */
    private Boolean getSelectionValue(O object)
    {
        if(selModel.isLeaf(object) && !selModel.isSelectable(object))
        {
            return false;
        }

        if(selModel.isPartiallySelected(object))
        {
            return null;
        }
        return selModel.isFullySelected(object);
    }
}
