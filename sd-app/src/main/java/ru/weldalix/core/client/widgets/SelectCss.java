/*
 * Declares a GWT CssResource whose accessors return the names of CSS classes in the stylesheet
 * bound to it, so widgets apply these classes through method calls instead of literal strings;
 * each @ClassName gives the stylesheet name behind an accessor.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

public interface SelectCss extends CssResource
{
    /**
     * These names contain hyphens, which Java method names cannot, so each mapping has to be
     * spelled out.
     */
    @ClassName("advlist-pager_width")
    String advlistPagerWidth();
    
    @ClassName("b-col_right-tabs__content__select")
    String bColRightTabsContentSelect();

    @ClassName("b-col_right-tabs__content__select__label")
    String bColRightTabsContentSelectLabel();

    @ClassName("b-col_right-tabs__content__select__list")
    String bColRightTabsContentSelectList();

    @ClassName("b-col_right-tabs__content__select__list_close")
    String bColRightTabsContentSelectListClose();

    @ClassName("b-col_right-tabs__content__select__list_disable")
    String bColRightTabsContentSelectListDisable();

    @ClassName("b-col_right-tabs__content__select__list__toggle")
    String bColRightTabsContentSelectListToggle();

    @ClassName("b-col_right-tabs__content__select__list__wrapper")
    String bColRightTabsContentSelectListWrapper();
    
    @ClassName("datetimeinterval_input")
    String dateTimeIntervalInput();
    
    @ClassName("datetimeinterval_panel")
    String dateTimeIntervalPanel();
    
    @ClassName("datetimeinterval_select")
    String dateTimeintervalSelect();
}
