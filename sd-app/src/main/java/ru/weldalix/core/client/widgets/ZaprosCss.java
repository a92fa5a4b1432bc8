/*
 * Maps literal CSS class names of a page stylesheet to accessor methods through GWT's CssResource.
 * Each @ClassName method returns the class name GWT assigns to that literal at build time, which
 * can differ from the literal, so widgets should apply the returned string rather than the text
 * itself. The names follow a block__element_modifier style and cover tabs, comment lists, info
 * blocks, button groups and tables. The interface holds no state, and its classes reach the page
 * only once the resource bundle that owns it is injected.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

public interface ZaprosCss extends CssResource
{
    /**
     * Accessor names are the literal in camel case with hyphens and underscores dropped, so
     * b-col_right-tabs__tab_active becomes bColRightTabsTabActive.
     */
    @ClassName("b-col_right-tabs__tab_active")
    String bColRightTabsTabActive();

    @ClassName("b-col_right-tabs__tab")
    String bColRightTabsTab();

    @ClassName("b-content__table_tasks")
    String bContentTableTasks();

    @ClassName("b-files")
    String bFiles();

    @ClassName("b-col_right-tabs__content__select")
    String bColRightTabsContentSelect();

    @ClassName("b-col-tabs__content__block")
    String bColTabsContentBlock();

    @ClassName("b-col_right-tabs__inner__content")
    String bColRightTabsInnerContent();

    @ClassName("b-comments")
    String bComments();

    @ClassName("b-comments__item")
    String bCommentsItem();

    @ClassName("b-comments__item__avatar")
    String bCommentsItemAvatar();

    @ClassName("b-comments__item__content")
    String bCommentsItemContent();

    @ClassName("b-comments__item__content_top")
    String bCommentsItemContentTop();

    @ClassName("b-comments__item__content__text")
    String bCommentsItemContentText();

    @ClassName("b-comments__item__content_top__date")
    String bCommentsItemContentTopDate();

    @ClassName("b-comments__item__content_top__author")
    String bCommentsItemContentTopAuthor();

    @ClassName("b-info-def")
    String bInfoDef();

    @ClassName("b-info-def-right-first")
    String bInfoDefRightFirst();

    @ClassName("b-info-def-right-last")
    String bInfoDefRightLast();

    @ClassName("b-info-ext__item_name")
    String bInfoExtItemName();

    @ClassName("b-info-ext")
    String bInfoExt();

    @ClassName("b-info-ext__item")
    String bInfoExtItem();

    @ClassName("b-info-ext__item_def")
    String bInfoExtItemDef();

    @ClassName("b-info-ext__item_def_priority")
    String bInfoExtItemDefPriority();

    @ClassName("b-info-ext__item_def_level")
    String bInfoExtItemDefLevel();

    @ClassName("b-info-ext__item_def_author")
    String bInfoExtItemDefAuthor();

    @ClassName("b-info-ext__item_def_author__name")
    String bInfoExtItemDefAuthorName();

    @ClassName("b-info-ext__item_simple-sub-list__list__current")
    String bInfoExtItemSimpleSubListListCurrent();

    @ClassName("b-info-ext__item_simple-sub-list__list_open")
    String bInfoExtItemSimpleSubListListOpen();

    @ClassName("b-info-ext__item_simple-sub-list")
    String bInfoExtItemSimpleSubList();

    @ClassName("b-links2self")
    String bLinks2self();

    @ClassName("b-link4add-task")
    String bLink4addTask();

    @ClassName("g-popup")
    String gPopup();

    @ClassName("g-button")
    String gButton();

    /**
     * These two literals start with a capital letter and contain no separators; their accessors
     * only lower the first letter.
     */
    @ClassName("InsertGlobalParam")
    String insertGlobalParam();

    @ClassName("HasPropertiesContent")
    String hasPropertiesContent();

    @ClassName("l-buttons_top")
    String lButtonsTop();

    @ClassName("l-buttons__group")
    String lButtonsGroup();

    @ClassName("l-buttons__group_1")
    String lButtonsGroup1();

    @ClassName("g-icon")
    String gIcon();

    @ClassName("page-zapros")
    String pageZapros();

    @ClassName("page-zapros__simple-table")
    String pageZaprosSimpleTable();

    @ClassName("page-zapros__simple-table__cell-left")
    String pageZaprosSimpleTableCellLeft();

    /**
     * This literal has a double underscore before wide, while the next has a single one before
     * fake; the accessor names hide the difference, so match the literal exactly when changing the
     * stylesheet.
     */
    @ClassName("page-zapros__simple-table__row-wrapper__wide")
    String pageZaprosSimpleTableRowWrapperWide();

    @ClassName("page-zapros__simple-table__row-wrapper_fake")
    String pageZaprosSimpleTableRowWrapperFake();

    @ClassName("page-zapros__thin-table")
    String pageZaprosThinTable();

    @ClassName("table__row__icons")
    String tableRowIcons();
    
    @ClassName("lightTab")
    String lightTab();
}
