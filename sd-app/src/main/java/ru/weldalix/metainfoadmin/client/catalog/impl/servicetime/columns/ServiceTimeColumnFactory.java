/*
 * Declares how service-time tables get their columns: image columns tied to a command code, and
 * text columns for one property. ImplementedBy makes the injector use ServiceTimeColumnFactoryImpl
 * when nothing else binds this interface.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;

@ImplementedBy(ServiceTimeColumnFactoryImpl.class)
public interface ServiceTimeColumnFactory
{
    Column<DtObject, ?> createImageColumn(String commandCode, CommandParam<DtObject, ?> commandParam);

    Column<DtObject, ?> createTextColumn(String property);

    /**
     * Коды типов колонок
     */
    interface ColumnType
    {
        String ADD_EXCLUSION = "addExclusion";
        String ADD_PERIOD = "addPeriod";
        String EDIT_EXCLUSION = "editExclusion";
        String EDIT_PERIOD = "editPeriod";
        String DELETE_EXCLUSION = "deleteExclusion";
        String PROPERTY = "property";
        /**
         * Lists all six codes, starting with PROPERTY.
         */
        String[] values =
        {PROPERTY, ADD_PERIOD, EDIT_PERIOD, ADD_EXCLUSION, EDIT_EXCLUSION, DELETE_EXCLUSION};
    }
}
