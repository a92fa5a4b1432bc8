/*
 * View of the simple search results page, offering a row of links for each class, stacked tables
 * for each class, and error and attention messages.
 */
package ru.weldalix.fts.client.simple;

import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public interface SimpleSearchResultsDisplay extends Display, ErrorAndAttentionMessageHandler
{
    void addResultLink(String text, String href, MetaClass mcls);

    void addTable(Display d);

    Widget getLinks();
}
