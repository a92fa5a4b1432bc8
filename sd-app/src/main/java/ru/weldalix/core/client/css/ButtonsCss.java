/*
 * Maps button-related stylesheet classes to typed accessors for GWT widgets. Plain camel-case
 * methods such as closeBtn() use their own name as the class, while @ClassName covers the
 * hyphenated g-button, g-buttons, zoom and date classes. Nothing here holds state; each call only
 * returns the generated class name.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface ButtonsCss extends CssResource
{
    String closeBtn();

    String deleteBtn();

    @ClassName("zoom-in")
    String zoomIn();

    @ClassName("zoom-out")
    String zoomOut();

    String eraseBtn();

    String buttonIcon();

    String editBtn();

    String rightArrowBtn();

    String toolHideIcon();

    String toolHideCaption();

    String separatorInContent();

    String separatorInTools();

    String separatorText();

    /**
     * Here the method drops the g-button_ prefix: focused() returns the name for g-button_focused
     * and hover() the one for g-button_hover, unlike gButtonActive and gButtonDisabled.
     */
    @ClassName("g-button_focused")
    String focused();

    /**
     * g-button-active uses a hyphen where the sibling state classes use an underscore, and the
     * string must match the stylesheet exactly.
     */
    @ClassName("g-button-active")
    String gButtonActive();

    @ClassName("g-button_hover")
    String hover();

    @ClassName("g-button_disabled")
    String gButtonDisabled();

    String printReportBtn();

    String refreshBtn();

    String roseBtn();

    @ClassName("g-buttons")
    String gButtons();

    /**
     * First, last, both-side and none each map to a g-button_ class with the suffix turned to
     * camel case, so g-button_both-side becomes gButtonBothSide.
     */
    @ClassName("g-button_first")
    String gButtonFirst();

    @ClassName("g-button_last")
    String gButtonLast();

    @ClassName("g-button_both-side")
    String gButtonBothSide();

    @ClassName("g-button_none")
    String gButtonNone();

    @ClassName("g-buttons-up")
    String gButtonsUp();

    @ClassName("g-button")
    String gButton();

    @ClassName("g-button-simple")
    String gButtonSimple();

    @ClassName("g-button-text")
    String gButtonText();

    @ClassName("g-buttons-compact")
    String gButtonsCompact();

    @ClassName("g-buttons__sub-list")
    String gButtonsSubList();

    @ClassName("g-buttons__sub-list__item")
    String gButtonsSubListItem();

    String subBtn();

    String saveBtn();

    String blockBtn();

    String dotBtn();

    @ClassName("g-button_pressed-gray")
    String gButtonPressedGray();

    @ClassName("g-buttons_contents_setting")
    String gButtonsContentsSetting();

    /**
     * save-report-button and andOrButton are the only annotated names here outside the g-, zoom
     * and date groups.
     */
    @ClassName("save-report-button")
    String saveReportButton();

    @ClassName("andOrButton")
    String andOrButton();

    String archiveBtn();

    String restoreBtn();

    String exportBtn();

    String questionBtn();

    String resolveBtn();

    String massBtn();

    String startBtn();

    String filterBtn();

    String switchBtn();

    String unmassBtn();

    String changeRespBtn();

    String changeAssocBtn();

    String changeTypeBtn();

    String copyBtn();

    String importBtn();

    String sortBtn();

    String waitBtn();

    String expBtn();

    String replaceBtn();

    String addBtn();

    String statusEditBtn();

    String statusInStarBtn();

    String statusOutStarBtn();

    String statusInBtn();

    String statusOutBtn();

    String changeStatusBtn();

    String statusViewBtn();

    String linkBtn();

    String hideCaption();

    String impBtn();

    /**
     * The four date-* classes map backward, fast-backward, fast-forward and forward to
     * dateBackward through dateForward.
     */
    @ClassName("date-backward")
    String dateBackward();

    @ClassName("date-fast-backward")
    String dateFastBackward();

    @ClassName("date-fast-forward")
    String dateFastForward();

    @ClassName("date-forward")
    String dateForward();

    String addElementBtn();

    String draggedIsAtRightEnd();

    String draggedIsAtLeftEnd();

    String dndInsertionMarker();

    String addGroupBtn();

    /**
     * Numbered sub-list classes run from 2 to 4, with the unnumbered base declared earlier and a
     * tool-bar variant after them.
     */
    @ClassName("g-buttons__sub-list-2")
    String gButtonsSubList2();

    @ClassName("g-buttons__sub-list-3")
    String gButtonsSubList3();

    @ClassName("g-buttons__sub-list-4")
    String gButtonsSubList4();

    @ClassName("g-buttons__sub-list-tool-bar")
    String gButtonsSubListToolBar();

    String addCallBtn();

    String savePrsBtn();

    String addCommentBtn();
}
