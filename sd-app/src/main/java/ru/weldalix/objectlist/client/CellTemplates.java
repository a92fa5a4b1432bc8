/*
 * GWT SafeHtml templates for the action icon link in a list cell: a static icon and a hover icon,
 * each carrying the action code, inside a link that carries the element code.
 */
package ru.weldalix.objectlist.client;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;

public interface CellTemplates extends SafeHtmlTemplates
{
    /**
     * Placeholders follow parameter order: {0} static icon, {1} hover icon, {2} title, {3} action
     * code, {4} element code. The element code also prefixes the image ids, so code x gives x_stat
     * and x_hover.
     */
    @Template("<a class=\"g-icon\" __code=\"{4}\" title=\"{2}\" " +
        "href=\"javascript:;\"><img class=\"g-icon_list_action g-icon_stat\" " +
        "src=\"{0}\" _code=\"{3}\" id=\"{4}_stat\" > " +
        "<img class=\"g-icon_list_action g-icon_hov\" src=\"{1}\" " +
        "_code=\"{3}\" id=\"{4}_hover\"></a>")
    SafeHtml actionCell(SafeUri statIconUri, SafeUri hoverIconUri, String title, String actionCode, String elementCode);

    /**
     * Same markup with an extra id {5} on the link; {4} still builds the image ids.
     */
    @Template("<a class=\"g-icon\" id=\"{5}\"  __code=\"{4}\" title=\"{2}\" " +
        "href=\"javascript:;\"><img class=\"g-icon_list_action g-icon_stat\" " +
        "src=\"{0}\" _code=\"{3}\" id=\"{4}_stat\" > " +
        "<img class=\"g-icon_list_action g-icon_hov\" src=\"{1}\" " +
        "_code=\"{3}\" id=\"{4}_hover\"></a>")
    SafeHtml actionCellWithId(SafeUri statIconUri, SafeUri hoverIconUri, String title, String actionCode, String elementCode, String id);

}
