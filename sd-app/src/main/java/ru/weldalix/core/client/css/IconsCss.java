/*
 * Maps icon stylesheet classes, mostly g-icon variants, to accessor methods. pushableIcon() uses
 * its own name as the class; every other accessor names its class through @ClassName, so the
 * annotation string, not the method name, must match the stylesheet.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface IconsCss extends CssResource
{
    String pushableIcon();

    @ClassName("g-icon")
    String gIcon();

    @ClassName("g-icon_cart")
    String gIconCart();

    /**
     * The class string StateSettigsDisplay is spelled as in the stylesheet, and the method keeps
     * the same spelling.
     */
    @ClassName("StateSettigsDisplay")
    String stateSettigsDisplay();

    @ClassName("state_setting_popup_image")
    String stateSettingPopupImage();

    /**
     * The suffix ok maps to gIconOK in capitals.
     */
    @ClassName("g-icon_ok")
    String gIconOK();

    @ClassName("g-icon_vol")
    String gIconVol();

    @ClassName("g-icon_plus")
    String gIconPlus();

    @ClassName("g-icon_tree")
    String gIconTree();

    @ClassName("g-icon_favorite")
    String gIconFavorite();

    @ClassName("g-icon_homed")
    String gIconHomed();

    @ClassName("g-icon_hide")
    String gIconHide();

    @ClassName("g-icon_stat")
    String gIconStat();

    @ClassName("g-icon_params")
    String gIconParams();

    @ClassName("g-icon_out")
    String gIconOut();

    @ClassName("g-icon_del-row")
    String gIconDelRow();

    @ClassName("g-icon_edit-row")
    String gIconEditRow();

    @ClassName("g-icon_quest")
    String gIconQuest();

    @ClassName("g-icon_disabled")
    String gIconDisabled();

    /**
     * Method names expand the short state suffixes: g-icon_act becomes gIconActive and
     * g-icon_hov_and_act becomes gIconHoverAndActive.
     */
    @ClassName("g-icon_act")
    String gIconActive();

    @ClassName("g-icon_hov")
    String gIconHov();

    @ClassName("g-icon_hov_and_act")
    String gIconHoverAndActive();

    @ClassName("g-icon_add_column")
    String gIconAddColumn();

    @ClassName("g-icon_add-row")
    String gIconAddRow();

    @ClassName("g-icon_copy-row")
    String gIconCopyRow();

    @ClassName("g-icon_list_action")
    String gIconListAction();

    @ClassName("g-icon_list-toggle_opener")
    String gIconListToggleOpener();
    
    @ClassName("g-icon_list-toggle")
    String gIconListToggle();

    /**
     * The archive-row pair differs only by its _in and _out suffix.
     */
    @ClassName("g-icon_archive-row_in")
    String gIconArchiveRowIn();

    @ClassName("g-icon_archive-row_out")
    String gIconArchiveRowOut();
}
