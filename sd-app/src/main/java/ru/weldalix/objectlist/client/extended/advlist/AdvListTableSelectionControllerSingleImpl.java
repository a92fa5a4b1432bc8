package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс управляет таблицей и селекшеном набора колонок в случае выбора единственного объекта
 */
public class AdvListTableSelectionControllerSingleImpl extends AdvListTableSelectionControllerImpl
{
    /**
     * Single choice needs no select-all header, so the column gets an empty header text.
     */
    @Override
    public void addSelectionColumn()
    {
        Column<DtObject, ?> column = checkBoxColumnProvider.get();
        table.addColumn(column, "");
    }
}
