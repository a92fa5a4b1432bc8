/*
 * Passes every sanitizer event (document open and close, tag open and close, text) unchanged to
 * the wrapped receiver, so its output equals its input. Subclasses override one callback, change
 * its arguments and then call the super method, so the changed event still reaches the same
 * receiver.
 */
package ru.weldalix.common.server.utils.html;

import java.util.List;

import org.owasp.html.HtmlSanitizer;
import org.owasp.html.HtmlStreamEventReceiver;

public class IdentityPolicy implements HtmlSanitizer.Policy
{
    protected final HtmlStreamEventReceiver out;

    public IdentityPolicy(HtmlStreamEventReceiver out)
    {
        this.out = out;
    }

    @Override
    public void closeDocument()
    {
        out.closeDocument();
    }

    @Override
    public void closeTag(final String elementName)
    {
        out.closeTag(elementName);
    }

    @Override
    public void openDocument()
    {
        out.openDocument();
    }

    @Override
    public void openTag(final String elementName, final List<String> attrs)
    {
        out.openTag(elementName, attrs);
    }

    @Override
    public void text(final String textChunk)
    {
        out.text(textChunk);
    }
}
