/*
 * Assisted factory for content HasCell parts: the caller supplies the model container, while F and
 * R choose among bound implementations such as DtoValueCellTreeContentHasCell.
 */
package ru.weldalix.core.client.widgets.tree.hascell.content;

import com.google.gwt.view.client.MultiSelectionModel;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.Container;

/**
 * Фабрика создания ячейки для отображения в {@link MultiCellTree}
 */
public interface ValueCellTreeContentHasCellFactory<T, M extends MultiSelectionModel<T>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
{
    ValueCellTreeContentHasCell<T, M> create(Container<M> model);
}
