/*
 * Fills and updates one filtered column of the marker-profile matrix. The code selected in the
 * display's select list names the column, and each row of the rows tree becomes a cell keyed by
 * that code and the row code. fillMatrix reads cell state from the shared access-matrix context.
 * reflectValue writes an edit back into the context's value map only when it differs from the
 * parent data, and marks every other cell as inherited. prepareMatrix lays out the rows that
 * fillMatrix later fills.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.MarkersProfilesDisplay;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;

/**
 * Базовая реализация построителя матрицы Маркер-Профиль
 * 
 * @param <T>
 *            - тип строк
 */
public abstract class MarkerProfilesMatrixBuilderPresenter<T>
        extends AccessMatrixBaseBuilderPresenter<T, MarkersProfilesDisplay>
{
    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    @Inject
    public MarkerProfilesMatrixBuilderPresenter(EventBus eventBus,
            @Assisted MarkersProfilesDisplay display, @Assisted Context context)
    {
        super(eventBus, display, context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods

    @Override
    public void fillMatrix()
    {
        String filterCode = getDisplay().getSelectList().getValue();

        List<HasCodeAndTitle> rowValues = rowsTree.getDescendants(null);

        // A null filter or a marker-group code has no real cells, so every row's cell is cleared
        // to null; unlike the branch below, group rows are not skipped here.
        if (filterCode == null || accessMatrixContext.isMarkerGroupCode(filterCode))
        {
            // ничего не выбрано - все заполнение нуллами
            for (HasCodeAndTitle rowValue : rowValues)
            {
                AccessMatrix.Key key = new AccessMatrix.Key(filterCode, rowValue.getCode());
                // The display may adjust the key before it is used; the presenter applies the same
                // adjustment on cell clicks, so both paths address the same cell.
                key = getDisplay().modifyKey(key);
                getDisplay().setValue(key, null);
            }
        }
        else
        {
            // заполнение выбранного столбца в соответствии с текущим состоянием мапы в контексте
            for (HasCodeAndTitle rowValue : rowValues)
            {
                // Marker group rows hold no access value and are left untouched.
                if (rowValue instanceof MarkerGroup)
                    continue;
                AccessMatrix.Key key = new AccessMatrix.Key(filterCode, rowValue.getCode());
                key = getDisplay().modifyKey(key);
                Boolean value = accessMatrixContext.getMatrixValue(key);

                getDisplay().setValue(key, value);
                // Besides showing the value, this syncs the context map and the cell's inherited
                // and script-enabled flags.
                reflectValue(key, value);
                getDisplay().setHasScript(key, accessMatrixContext.hasScript(key));
                // нельзя = строки без зеленой галки
                getDisplay().setEnabled(key, accessMatrixContext.isEnabled(key));
            }
        }
    }

    @Override
    public void prepareMatrix()
    {
        super.prepareMatrix();

        prepareMatrixRows();
    }

    @Override
    public void reflectValue(AccessMatrix.Key key, Boolean value)
    {
        if (accessMatrixContext.isMarkerGroupCode(key.rowCode))
            return;

        // A cell missing from the parent data counts as FALSE. For example, with no parent entry a
        // TRUE value is stored as an override, while FALSE removes the key and shows the cell as
        // inherited.
        Boolean parentValue = accessMatrixContext.getDomain().getAccessMatrix().getParentData().get(key);
        parentValue = parentValue != null ?  parentValue : Boolean.FALSE;
        // A null value never becomes an override, whatever the parent holds.
        if (value != null && !parentValue.equals(value))
        {
            // запись в мапу, если у ячейки отличное от родительского значение
            accessMatrixContext.getValues().put(key, value);
            getDisplay().setInherited(key, false);
        }
        else
        {
            // удаление значения из мапы
            accessMatrixContext.getValues().remove(key);
            getDisplay().setInherited(key, true);
        }

        // установка возможности записи в поле на тип метода
        getDisplay().enableScript(key, Boolean.TRUE.equals(value));
    }
}
