/*
 * Matrix column whose value for each row is the cell key itself, so the data cell can look up the
 * item in the context. It also gives a cell a removed-object style when either team of the
 * transfer is marked as removed.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Колонка данных матрицы: значением является ключ ячейки
 */
public class MatrixDataColumn extends Column<CellMatrix.CellKey<DtObject, DtObject>, CellMatrix.CellKey<DtObject, DtObject>>
{
    private final ResponsibilityContext responsibilityContext;

    public MatrixDataColumn(ResponsibilityContext responsibilityContext, AbstractMatrixDataCell cell)
    {
        super(cell);
        this.responsibilityContext = responsibilityContext;
    }

    /**
     * Ячейки передачи с участием удаленной команды выделяются так же, как удаленные команды
     */
    @Override
    public String getCellStyleNames(Cell.Context context, CellMatrix.CellKey<DtObject, DtObject> object)
    {
        // Uses get, so styling a not-yet-filled cell also creates its empty item in the context.
        ResponsibilityTransferPresenter.Item item = responsibilityContext.get(object);
        // Only a "removed" value that is exactly Boolean.TRUE counts; a missing value or any other
        // value leaves the cell unstyled.
        if (Boolean.TRUE.equals(item.getFrom().get("removed")) || Boolean.TRUE.equals(item.getTo().get("removed")))
        {
            return "objectRemoved";
        }
        // Null means no extra style names for the cell.
        return null;
    }

    @Override
    public CellMatrix.CellKey<DtObject, DtObject> getValue(CellMatrix.CellKey<DtObject, DtObject> object)
    {
        return object;
    }
}
