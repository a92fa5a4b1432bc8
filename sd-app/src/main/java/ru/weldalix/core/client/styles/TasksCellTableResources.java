/*
 * Cell table bundle for the task list: GWT's stock CellTable.css followed by
 * TasksCellTableStyle.css, which can override it.
 */
package ru.weldalix.core.client.styles;

import com.google.gwt.user.cellview.client.CellTable;

/**
 * ClientBundle набор ресурсов для каталога задач.
 */
public interface TasksCellTableResources extends CellTable.Resources
{
    @Source(
        {"com/google/gwt/user/cellview/client/CellTable.css", "TasksCellTableStyle.css"})
    TasksCellTableStyle cellTableStyle();

    interface TasksCellTableStyle extends CellTable.Style
    {
    }
}
