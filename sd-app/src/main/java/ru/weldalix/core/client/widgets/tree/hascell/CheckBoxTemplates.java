/*
 * Declares GWT SafeHtml templates for the tree checkbox cells; GWT generates the implementation
 * and HTML-escapes plain String arguments before substituting them. The first four build a
 * labelled div (title, CSS class, element id) in each checked and disabled combination. The
 * hidden-input and imageCheckbox templates serve ThreeStateCheckBoxCell, which draws state as a
 * background image beside a hidden input. The last four bare inputs serve CheckBoxDisablableCell.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.Singleton;

@Singleton
public interface CheckBoxTemplates extends SafeHtmlTemplates
{
    @Template("<div class=\"{1}\" id=\"{2}\"><input type=\"checkbox\" value=\"on\" checked disabled><label>{0}</label></div>")
    SafeHtml checkedDisabledCell(String title, String style, String checkBoxId);

    @Template("<div class=\"{1}\" id=\"{2}\"><input type=\"checkbox\" value=\"on\" checked><label>{0}</label></div>")
    SafeHtml checkedCell(String title, String style, String checkBoxId);

    @Template("<div class=\"{1}\" id=\"{2}\"><input type=\"checkbox\" value=\"on\"><label>{0}</label></div>")
    SafeHtml cell(String title, String style, String checkBoxId);

    @Template("<div class=\"{1}\" id=\"{2}\"><input type=\"checkbox\" value=\"on\" disabled><label>{0}</label></div>")
    SafeHtml disabledCell(String title, String style, String checkBoxId);

    /**
     * The id lets ThreeStateCheckBoxCell find this input after rendering to set its indeterminate
     * property.
     */
    @Template("<input id=\"{0}\" type=\"checkbox\" tabindex=\"-1\" style=\"display: none;\"/>")
    SafeHtml invisibleCheckbox(String checkBoxId);

    @Template("<input type=\"checkbox\" tabindex=\"-1\" style=\"display: none; width: 482px;\"/>")
    SafeHtml invisibleCheckboxNotChecked();

    @Template("<input type=\"checkbox\" tabindex=\"-1\" style=\"display: none;\" checked/>")
    SafeHtml invisibleCheckboxChecked();

    /**
     * Argument 0 is a complete SafeStyles declaration ending in a semicolon, placed before the
     * fixed size and float rules.
     */
    @Template("<span style=\"{0} display: block; float: left; width: 16px; height: 13px; margin-left: 5px; margin-top: 1px;\"/>")
    SafeHtml imageCheckbox(SafeStyles safeStyles);

    @Template("<input type=\"checkbox\" tabindex=\"-1\" id=\"{0}\"/>")
    SafeHtml checkBoxWithId(String ind);

    /**
     * A tabindex of -1 keeps these inputs out of keyboard tab order.
     */
    @Template("<input type=\"checkbox\" tabindex=\"-1\"/>")
    SafeHtml checkBoxNotCheckedEnabled();

    @Template("<input type=\"checkbox\" tabindex=\"-1\" disabled/>")
    SafeHtml checkBoxNotCheckedDisabled();

    @Template("<input type=\"checkbox\" tabindex=\"-1\" checked/>")
    SafeHtml checkBoxCheckedEnabled();

    @Template("<input type=\"checkbox\" tabindex=\"-1\" checked disabled/>")
    SafeHtml checkBoxCheckedDisabled();
}
