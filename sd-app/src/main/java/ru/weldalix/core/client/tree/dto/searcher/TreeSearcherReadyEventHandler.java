/*
 * Callback that receives TreeSearcherReadyEvent once search results are ready.
 */
package ru.weldalix.core.client.tree.dto.searcher;

import com.google.gwt.event.shared.EventHandler;

public interface TreeSearcherReadyEventHandler extends EventHandler
{
    void onTreeSearcherReady(final TreeSearcherReadyEvent event);
}
