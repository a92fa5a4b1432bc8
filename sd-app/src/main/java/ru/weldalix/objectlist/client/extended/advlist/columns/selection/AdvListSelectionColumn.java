/*
 * Column whose value for each row is whether the shared selection model holds that object; the
 * injected cell decides how the Boolean is drawn.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Колонка выбора
 */
public class AdvListSelectionColumn extends Column<DtObject, Boolean>
{
    @Inject
    @Named(("selectionModel"))
    private SetSelectionModel<DtObject> selectionModel;

    @Inject
    public AdvListSelectionColumn(AdvListColumnSelectionCell cell)
    {
        super(cell);
    }

    @Override
    public Boolean getValue(DtObject object)
    {
        // Read again on every render, so a redraw is enough to show selection changes.
        return selectionModel.isSelected(object);
    }
}
