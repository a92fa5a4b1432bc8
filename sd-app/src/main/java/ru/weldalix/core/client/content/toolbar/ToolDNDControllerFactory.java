/*
 * Creates a drag-and-drop tool controller bound to the given draggable display.
 */
package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.content.Context;

public interface ToolDNDControllerFactory<R extends Context>
{
	/** создать экземпляр контроллера */
	ToolDNDController<R> create(DraggableToolDisplay display);
}
