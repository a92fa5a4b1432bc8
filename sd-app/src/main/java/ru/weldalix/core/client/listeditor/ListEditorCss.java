/*
 * CSS class accessors for the list editor. Each @ClassName ties its accessor to the matching class
 * in listEditor.css.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.resources.client.CssResource.ClassName;
import com.google.gwt.user.cellview.client.CellTable;

/**
 * Extends CellTable.Style so that ListEditorResources can return it from cellTableStyle, which
 * gives the table the standard cell table classes together with these.
 */
public interface ListEditorCss extends CellTable.Style
{
    @ClassName("droplistCurrentValue")
    String droplistCurrentValue();

    @ClassName("editPanel")
    String editPanel();

    @ClassName("newValuePanel")
    String newValuePanel();

    @ClassName("newValueBox")
    String newValueBox();

    @ClassName("newValueTitle")
    String newValueTitle();

    @ClassName("newValueInputPanel")
    String newValueInputPanel();

    @ClassName("newValueAddImage")
    String newValueAddImage();

    @ClassName("editRow")
    String editRow();

    @ClassName("normalRow")
    String normalRow();

    @ClassName("titleColumn")
    String titleColumn();

    @ClassName("presentationTypeColumn")
    String presentationTypeColumn();

    @ClassName("presentationTypeText")
    String presentationTypeText();

    @ClassName("presentationTypeButton")
    String presentationTypeButton();

    @ClassName("iconColumn")
    String iconColumn();

    @ClassName("editTabList")
    String editTabList();

    @ClassName("editTabListTable")
    String editTabListTable();

    @ClassName("editTabListDialogBox")
    String editTabListDialogBox();

    /**
     * Added to the dialog body panel by ListEditorPresenter.onBind.
     */
    @ClassName("bodyPanel")
    String bodyPanel();
}
