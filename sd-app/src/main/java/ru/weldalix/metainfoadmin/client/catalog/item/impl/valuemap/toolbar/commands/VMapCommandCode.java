/*
 * String codes for value-map row commands; ADD_ROW is shared by the add button and the command
 * factory registration.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

public interface VMapCommandCode
{
    /** Добавление строки */
    static final String ADD_ROW = "VMapAddRowCommand";

    /** Редактирование записи */
    static final String EDIT = "VMapEditRowCommand";

    /** Удаление строки */
    static final String DELETE = "VMapDeleteRowCommand";

}
