/*
 * Template that joins two prebuilt fragments, the normal image then the hover image, with no
 * markup between them.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

/**
 * HTML-шаблоны для {@link MultiImageCell2}.
 *
 */
public interface MultiImageTemplates extends SafeHtmlTemplates
{
    @Template("{0}{1}")
    SafeHtml multiImageCellHtml(SafeHtml stat, SafeHtml hover);
}
