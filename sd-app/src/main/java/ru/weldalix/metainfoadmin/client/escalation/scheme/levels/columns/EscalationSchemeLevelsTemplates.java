/*
 * SafeHtml template for a link with class link: GWT escapes the text argument and inserts the
 * SafeUri as the href.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;

public interface EscalationSchemeLevelsTemplates extends SafeHtmlTemplates
{
    @Template("<a href=\"{1}\" class=\"link\">{0}</a>")
    SafeHtml anchor(String text, SafeUri link);
}
