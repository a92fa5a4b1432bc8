/*
 * Fills the roles-groups access matrix. Its columns are the items set through setColumnValues, and
 * its rows are the entries of rowsTree. prepareMatrix must run after setColumnValues, because it
 * builds one column per value before it prepares the rows. fillMatrix then writes each cell's
 * value, script flag and inherited flag, computed from the profiles that match the column code and
 * the current select-list value. reflectValue stores one edit as a difference from the parent data
 * and then recomputes that marker's row across every column.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.RolesGroupsDisplay;

/**
 * Построитель матрицы прав доступа по группам ролей.
 * 
 */
public class RolesGroupsMatrixBuilderPresenter extends AccessMatrixBaseBuilderPresenter<Marker, RolesGroupsDisplay>
{
    /**
     * This is null until setColumnValues is called, and prepareMatrix, fillMatrix and reflectValue
     * all iterate over it with no check.
     */
    private Collection<? extends HasCodeAndTitle> columnValues;

    @Inject
    public RolesGroupsMatrixBuilderPresenter(EventBus eventBus, @Assisted RolesGroupsDisplay display, @Assisted Context context)
    {
        super(eventBus, display, context);
    }

    /**
     * Присваивает значения из контекста в таблицу.
     */
    @Override
    public void fillMatrix()
    {
        for (HasCodeAndTitle columnValue : columnValues)
        {
            // Profiles are selected once per column, not once per row, and are reused for every
            // marker in that column.
            Collection<? extends Profile> profiles = accessMatrixContext
                    .selectProfiles(columnValue.getCode(), getDisplay().getSelectList().getValue());
            for (HasCodeAndTitle rowItem : rowsTree)
            {
                // здесь для групп нужно оставлять пустые ячейки
                if (!(rowItem instanceof MarkerGroup))
                {
                    // Keys hold the column code first and the row code second, the same order
                    // reflectValue uses when it builds key2.
                    AccessMatrix.Key key = new AccessMatrix.Key(columnValue.getCode(), rowItem.getCode());
                    getDisplay().setValue(key, this.accessMatrixContext.calculateValue(rowItem.getCode(), profiles));
                    getDisplay().setHasScript(key, this.accessMatrixContext.calculateHasScript(rowItem.getCode(), profiles));
                    getDisplay().setInherited(new AccessMatrix.Key(columnValue.getCode(), rowItem.getCode()),
                            this.accessMatrixContext.calculateInherited(rowItem.getCode(), profiles));
                }
            }
        }
    }

    /**
     * Возвращает значения заголовков для колонок.
     * 
     * @return значения заголовков для колонок.
     */
    public Collection<? extends HasCodeAndTitle> getColumnValues()
    {
        return columnValues;
    }

    /**
     * Подготавливает таблицу.
     */
    @Override
    public void prepareMatrix()
    {
        super.prepareMatrix();

        for (HasCodeAndTitle t : columnValues)
        {
            AccessMatrixBaseColumnBuilder columnBuilder = getDisplay().createColumnBuilder();
            columnBuilder.start(t.getCode());
            columnBuilder.finish(t.getTitle());
        }
        prepareMatrixRows();
    }

    @Override
    public void reflectValue(AccessMatrix.Key key, Boolean value)
    {
        // Only differences from the parent data are kept, and a missing parent entry counts as
        // false. With no parent entry, setting false removes the key and setting true stores it.
        Boolean parentValue = this.accessMatrixContext.getDomain().getAccessMatrix().getParentData().get(key);
        parentValue = parentValue == null ? Boolean.FALSE : parentValue;
        if (parentValue.equals(value))
        {
            accessMatrixContext.getValues().remove(key);
        }
        else
        {
            accessMatrixContext.getValues().put(key, value);
        }
        // The edit is stored under one key, but the display is refreshed for the same row code in
        // every column, pairing key.rowCode with each column code.
        for (HasCodeAndTitle columnValue : columnValues)
        {
            Collection<? extends Profile> profiles = accessMatrixContext
                    .selectProfiles(columnValue.getCode(), getDisplay().getSelectList().getValue());
            AccessMatrix.Key key2 = new AccessMatrix.Key(columnValue.getCode(), key.rowCode);
            getDisplay().setValue(key2, this.accessMatrixContext.calculateValue(key.rowCode, profiles));
            getDisplay().setHasScript(key2, this.accessMatrixContext.calculateHasScript(key.rowCode, profiles));
            getDisplay().setInherited(key2, this.accessMatrixContext.calculateInherited(key.rowCode, profiles));
        }
    }

    /**
     * Устанавливает значения заголовков для колонок.
     * 
     * @param columnValues
     *            новые значения заголовков для колонок.
     */
    public void setColumnValues(Collection<? extends HasCodeAndTitle> columnValues)
    {
        this.columnValues = columnValues;
    }
}
