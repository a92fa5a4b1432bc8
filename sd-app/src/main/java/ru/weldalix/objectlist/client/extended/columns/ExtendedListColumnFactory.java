/*
 * Contract for building extended-list columns: one for row actions from a cell context, and one
 * for an attribute shown with a given presentation code.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.user.cellview.client.Column;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

/**
 * Фабрика для создания колонок в расширенном списке.
 */
public interface ExtendedListColumnFactory
{

    /**
     * Константы кодов создаваемых колонок.
     */
    interface ExtendedListColumnCode
    {
        /**
         * Code strings that identify the attribute, delete and edit columns.
         */
        String ATTR = "extendedListColumnAttr";
        String DELETE = "extendedListDeleteColumn";
        String EDIT = "extendedListEditColumn";
    }

    Column<DtObject, ?> createActionColumn(ExtendedListActionCellContext cellContext);

    Column<DtObject, ?> createAttrColumn(Attribute attr, String prs);
}
