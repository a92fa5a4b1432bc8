package ru.weldalix.core.client.widgets;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.ui.InlineHyperlink;

/**
 * Inline гиперссылка
 *
 *
 */
public class NauInlineHyperlink extends InlineHyperlink
{
    /**
     * Construct an empty Hyperlink without text or target history token.
     */
    public NauInlineHyperlink()
    {
        super();
    }

    /**
     * Construct a Hyperlink with the specified HTML label and target
     * history token.
     *
     * @param html the hyperlink's text
     * @param targetHistoryToken the history token to which it will link
     */
    public NauInlineHyperlink(SafeHtml html, String targetHistoryToken)
    {
        // The true flag makes the SafeHtml string be treated as HTML, while the text constructor
        // escapes it.
        super(html.asString(), true, targetHistoryToken);
    }

    /**
     * Construct a Hyperlink with the specified text label and target
     * history token.
     *
     * @param text the hyperlink's text
     * @param targetHistoryToken the history token to which it will link
     */
    public NauInlineHyperlink(String text, String targetHistoryToken)
    {
        super(text, false, targetHistoryToken);
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        // The debug id is set on the root element without the usual prefix.
        ensureDebugId(getElement(), "", baseID);
    }
}
