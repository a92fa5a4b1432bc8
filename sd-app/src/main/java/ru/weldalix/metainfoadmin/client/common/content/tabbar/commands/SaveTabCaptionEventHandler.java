/*
 * Receives a SaveTabCaptionEvent, whose key names the tab row whose caption is being saved.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.event.shared.EventHandler;

public interface SaveTabCaptionEventHandler extends EventHandler
{
    void onSave(SaveTabCaptionEvent event);
}
