/*
 * Builds the single-selection tree cell directly from the content cell factory, wrapping the
 * selection model in a Container. Unlike the multi-selection variant, it adds no checkbox. The
 * factory is field-injected, so instances must come from the injector.
 */
package ru.weldalix.core.client.widgets.tree.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.shared.Container;

public class ValueTreeDefaultCellFactorySingleImpl<T, M extends SingleSelectionModel<T>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
        implements ValueTreeDefaultCellFactory<T, M, F, R>
{
    @Inject
    ContentTreeCellFactory<T, M, F, R> cellFactory;

    @Override
    public Cell<T> create(M selModel)
    {
        return cellFactory.create(Container.<M> create(selModel));
    }

}
