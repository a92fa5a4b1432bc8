/*
 * Same checkbox tree cell as its parent, bound for trees with folders, where the part container
 * sits one element level deeper.
 */
package ru.weldalix.core.client.widgets.tree.hascell.checked;

import com.google.gwt.cell.client.HasCell;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

/**
 * Дефолтная ячейка для объектов с папками с галочками в {@link MultiCellTree}
 */
public class ValueCellTreeWithFoldersCheckedCell<T> extends ValueCellTreeDefaultCheckedCell<T>
{
    @Inject
    public ValueCellTreeWithFoldersCheckedCell(@Assisted List<HasCell<T, ?>> hasCells)
    {
        super(hasCells);
    }

    @Override
    protected int getCellElementsCount()
    {
        // One more first-child step than the parent's 5 before the part container is taken.
        return 6;
    }
}
