/*
 * Cell list resources for the popup list, plus the PopupCss class names read from Popup.css.
 */
package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellList;

/**
 * Ресурсы поддежриваймые всплывающим oкном
 *
 */
public interface PopupListSelectResources
    extends CellList.Resources
{
	@ClientBundle.Source("Popup.css")
	PopupCss popupCss();

	static interface CellListStyle
	    extends CellList.Style
	{
	}
}
