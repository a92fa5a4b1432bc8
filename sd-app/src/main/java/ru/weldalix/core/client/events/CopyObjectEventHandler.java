/*
 * Receives CopyObjectEvent through onObjectCopied for copied objects.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface CopyObjectEventHandler extends EventHandler
{
	public void onObjectCopied(CopyObjectEvent event);
}
