/*
 * Declares the GWT SafeHtml templates that render the option cells of the select list. The
 * generated implementation escapes each String argument, and inserts SafeStyles, SafeUri and
 * SafeHtml arguments as their typed values. Both cell overloads and notSelectableCell wrap the
 * option text in a div that carries a class and an id.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;

public interface SelectListTemplates extends SafeHtmlTemplates
{
    @Template("<div class=\"{2}\" id=\"{3}\"><span style=\"{1}\">{0}</span></div>")
    SafeHtml cell(String optionText, SafeStyles styles, String classes, String id);
    
    @Template("<div class=\"{1}\" id=\"{2}\">{0}</div>")
    SafeHtml cell(String optionText, String classes, String id);
    
    @Template("<div class=\"{4}\" id=\"{5}\"><img style=\"{2}\" class=\"{3}\" src=\"{1}\"></img><span>{0}</span></div>")
    SafeHtml cellWithCheckBox(String optionText,
                              SafeUri icon,
                              SafeStyles imageStyles,
                              String imageClasses,
                              String cellClasses,
                              String cellId);
    
    /**
     * Uses the same markup as cellWithCheckBox, but the option text is a SafeHtml fragment, so it
     * is inserted as markup instead of being escaped into plain text.
     */
    @Template("<div class=\"{4}\" id=\"{5}\"><img style=\"{2}\" class=\"{3}\" src=\"{1}\"></img><span>{0}</span></div>")
    SafeHtml htmlCellWithCheckBox(SafeHtml optionText,
                                  SafeUri icon,
                                  SafeStyles imageStyles,
                                  String imageClasses,
                                  String cellClasses,
                                  String cellId);
    
    @Template("<div class=\"{2}\" id=\"{3}\"><span style=\"{1}\">{0}</span></div>")
    SafeHtml notSelectableCell(String optionText, SafeStyles styles, String classes, String id);

    /**
     * Renders an anchor with no href that holds only the escaped option text.
     */
    @Template("<a>{0}</a>")
    SafeHtml anchorWithoutHref(String optionText);
}
