/*
 * Receives an EditTabCaptionEvent, whose key names the tab row whose caption editing begins.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.event.shared.EventHandler;

public interface EditTabCaptionEventHandler extends EventHandler
{
    void onEdit(EditTabCaptionEvent event);
}
