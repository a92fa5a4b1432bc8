package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Колонка заголовков строк (или колонок) матрицы: значением является сама команда
 */
public class MatrixHeaderColumn extends Column<DtObject, DtObject>
{
    public MatrixHeaderColumn(AbstractMatrixHeaderCell cell)
    {
        super(cell);
    }

    @Override
    public DtObject getValue(DtObject object)
    {
        // The whole team object is the value, so the header cell gets the DtObject itself.
        return object;
    }
}
