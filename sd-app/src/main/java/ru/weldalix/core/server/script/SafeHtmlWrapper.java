/*
 * Holds a GWT SafeHtml value and exposes its text through asString, giving scripts a plain string
 * from formatter output.
 */
package ru.weldalix.core.server.script;

import com.google.gwt.safehtml.shared.SafeHtml;

public class SafeHtmlWrapper implements ISafeHtmlWrapper
{
    private SafeHtml safeHtml;

    public SafeHtmlWrapper(SafeHtml safeHtml)
    {

        this.safeHtml = safeHtml;
    }

    public String asString()
    {
        return safeHtml.asString();
    }
}
