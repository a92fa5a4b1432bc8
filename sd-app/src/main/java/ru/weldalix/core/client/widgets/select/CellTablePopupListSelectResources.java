/*
 * Adds a cell list style, loaded from CellTableSelect.css, to the popup list resources.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.resources.client.ClientBundle;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;

/** Ресурсы таблицы */
public interface CellTablePopupListSelectResources extends PopupListSelectResources
{
    @ClientBundle.Source("CellTableSelect.css")
    SelectListResources.CellListStyle cellListStyle();
}
