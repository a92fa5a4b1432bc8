/*
 * Gives accessors for the navigation tree, its surrounding panels and its search field. Every
 * method carries @ClassName, mostly mapping a capitalised class such as NavTreeItem to a lowercase
 * method; the last four reuse g-icon state names.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface NavTreeCss extends CssResource
{
    @ClassName("NavTree")
    String navTree();

    @ClassName("NavTreeItem")
    String navTreeItem();

    @ClassName("NavTreeItemContent")
    String navTreeItemContent();

    @ClassName("NavTreeItemTitle")
    String navTreeItemTitle();

    @ClassName("NavTreeItemIconPanel")
    String navTreeItemIconPanel();

    @ClassName("NavTreeItemIcon")
    String navTreeItemIcon();

    @ClassName("HideShowLink")
    String hideShowLink();

    @ClassName("NavTreeItemRoot")
    String navTreeItemRoot();

    @ClassName("NavTreeItemHasChildren")
    String navTreeItemHasChildren();

    @ClassName("NavInnerPanel")
    String navInnerPanel();

    @ClassName("NavOuterPanel")
    String navOuterPanel();

    @ClassName("NavTreeItemSelected")
    String navTreeItemSelected();

    @ClassName("NavTreeItemHardcodedMetaClassTitle")
    String navTreeItemHardcodedMetaClassTitle();

    @ClassName("NavTreeItemNodeOpened")
    String navTreeItemNodeOpened();

    /**
     * NavPanel, HidePanel and ShowPanel likewise map capitalised classes to lowercase methods.
     */
    @ClassName("NavPanel")
    String navPanel();

    @ClassName("HidePanel")
    String hidePanel();

    @ClassName("ShowPanel")
    String showPanel();

    /**
     * SearchString, CancelSearch and SearchInnerPanel keep their capitalised stylesheet names
     * through the annotation.
     */
    @ClassName("SearchString")
    String searchString();

    @ClassName("CancelSearch")
    String cancelSearch();

    @ClassName("SearchInnerPanel")
    String searchInnerPanel();

    /**
     * These class strings also appear in IconsCss with identical method names.
     */
    @ClassName("g-icon_act")
    String gIconActive();

    @ClassName("g-icon_hov")
    String gIconHov();

    @ClassName("g-icon_hov_and_act")
    String gIconHoverAndActive();

    @ClassName("g-icon_stat")
    String gIconStat();
}
