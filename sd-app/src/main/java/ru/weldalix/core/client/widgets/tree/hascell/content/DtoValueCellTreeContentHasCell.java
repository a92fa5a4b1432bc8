/*
 * Adapts a DtObject content cell to HasCell for composite tree rows. The cell is built by
 * ContentTreeCellFactory from the injected model container, and the type parameters F and R pick
 * which factory binding is used. The value mapping and the updater come from the base class.
 */
package ru.weldalix.core.client.widgets.tree.hascell.content;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс-обертка для ячейки для обработки в {@link MultiCellTree}
 */
public class DtoValueCellTreeContentHasCell<M extends MultiSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved> extends ValueCellTreeContentHasCell<DtObject, M>
{
    private final Cell<DtObject> cell;

    @Inject
    public DtoValueCellTreeContentHasCell(@Assisted Container<M> model, ContentTreeCellFactory<DtObject, M, F, R> cellFactory)
    {
        // The cell is created in the constructor, so every getCell call returns the same instance.
        this.cell = cellFactory.create(model);
    }

    @Override
    public Cell<DtObject> getCell()
    {
        return cell;
    }
}
