/*
 * CSS class accessors for the filter widgets. Each annotation fixes the class name the method
 * returns, so the method names differ from the names in the stylesheet. The styles come through
 * ListFilterResources and must be injected before use, as ListFilterPresenter does on bind.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.resources.client.CssResource;

public interface ListFilterCss extends CssResource
{
    @ClassName("filterToolbarButton")
    String gToolbarButton();

    @ClassName("filterPanel")
    String bSmartListContent();

    @ClassName("filterAndElement")
    String bSmartListGroup();

    @ClassName("filterOrContainer")
    String bSmartListGroupOrActiveContainer();

    @ClassName("filterAndLabel")
    String bSmartListGroupAndActive();

    /**
     * Used both on the static "and" label and on the join button in ListFilterDisplayImpl.
     */
    @ClassName("filterAndButton")
    String bSmartListGroupAnd();

    @ClassName("filterOrLabel")
    String bSmartListGroupOrActive();

    @ClassName("filterOrButton")
    String bSmartListGroupOr();

    @ClassName("filterOrElement")
    String bSmartListGroupItem();

    /**
     * Class name for the close icon of a filter element.
     */
    @ClassName("filterElementClose")
    String bSmartListGroupItemDel();

    @ClassName("filterAttrSelect")
    String bColRightTabsAttributeSelect();

    @ClassName("filterCondSelect")
    String bColRightTabsContentSelect();

    @ClassName("filterValueWidget")
    String bColRightTabsValueWidget();

    @ClassName("filterToolPanel")
    String filterToolPanel();

    @ClassName("filterInnerPanel")
    String filterInnerPanel();

    @ClassName("filterBlock")
    String filterBlock();

    @ClassName("filterMinimizedCondition")
    String filterMinimizedCondition();

    @ClassName("filterResetButton")
    String filterResetButton();

    @ClassName("filterHorizontalBooleanRadioButton")
    String horizontalBooleanRadioButton();
}
