/*
 * Resources for select lists: a cell list style taken from SelectList.css, and popup CSS taken
 * from SelectListPopup.css instead of the inherited source.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.user.cellview.client.CellList;

import ru.weldalix.core.client.widgets.select.popup.PopupCss;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;

/** Ресурсы для списков */
public interface SelectListResources extends PopupListSelectResources
{
    /** Список используемых css классов */
    interface CellListStyle extends CellList.Style
    {
        /**
         * Each annotation ties the method to the class with that name in SelectList.css.
         */
        @CssResource.ClassName("commonSettings")
        String commonSettings();
        @CssResource.ClassName("defaultSettings")
        String defaultSettings();
        @CssResource.ClassName("privateSettings")
        String privateSettings();
    }

    @ClientBundle.Source("SelectList.css")
    CellListStyle cellListStyle();

    /**
     * Overrides the inherited popup CSS so that it is loaded from SelectListPopup.css.
     */
    @Override
    @ClientBundle.Source("SelectListPopup.css")
    PopupCss popupCss();
}
