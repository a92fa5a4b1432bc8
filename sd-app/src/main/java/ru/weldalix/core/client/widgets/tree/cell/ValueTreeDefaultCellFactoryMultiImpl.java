/*
 * Builds the multi-selection tree cell by joining a checkbox has-cell and a content has-cell into
 * one cell made by the checked-cell factory. Each has-cell gets its own Container around the given
 * selection model. The three factories arrive by field injection, so instances must come from the
 * injector or the fields stay null.
 */
package ru.weldalix.core.client.widgets.tree.cell;

import com.google.common.collect.Lists;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.HasCell;
import com.google.gwt.view.client.MultiSelectionModel;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.client.widgets.tree.hascell.checked.ValueCellTreeCheckedCellFactory;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCellFactory;
import ru.weldalix.core.shared.Container;

public class ValueTreeDefaultCellFactoryMultiImpl<T, M extends MultiSelectionModel<T>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
        implements ValueTreeDefaultCellFactory<T, M, F, R>
{
    @Inject
    ValueCellTreeGinjector.ValueCellTreeCheckBoxHasCellFactory<T, M> checkBoxCellFactory;

    @Inject
    ValueCellTreeContentHasCellFactory<T, M, F, R> contentCellFactory;

    @Inject
    ValueCellTreeCheckedCellFactory<T, F> checkedCellFactory;

    @Override
    public Cell<T> create(M selModel)
    {
        // Checkbox goes in first and content second, and the checked-cell factory receives them in
        // that order.
        List<HasCell<T, ?>> hasCells = Lists.newArrayList();
        hasCells.add(checkBoxCellFactory.create(Container.<M> create(selModel)));
        hasCells.add(contentCellFactory.create(Container.<M> create(selModel)));
        return checkedCellFactory.create(hasCells);
    }

}
