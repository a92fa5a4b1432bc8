/*
 * GWT SafeHtml template for the row edit button: a link with the escaped title as its tooltip and
 * two icon images, a static one and a hover one, told apart by CSS classes.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.CellTemplates;

@Singleton
public interface ExtendedListCellTemplates extends CellTemplates
{
    @SafeHtmlTemplates.Template("<a class=\"g-icon\" title=\"{0}\" href=\"javascript:;\">"
            + " <img class=\"g-icon_edit-row g-icon_stat\" src=\"imgs/edit_icon.png\" _code=\"edit_stat\" >"
            + " <img class=\"g-icon_edit-row g-icon_hov\" src=\"imgs/edit_icon_hover.png\" _code=\"edit_hover\" ></a>")
    public SafeHtml buttonEdit(String title);
}
