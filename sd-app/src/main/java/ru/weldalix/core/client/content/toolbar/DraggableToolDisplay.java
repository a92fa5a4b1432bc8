/*
 * Display that AbstractActionToolPresenter casts to when creating its drag-and-drop controller.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;

import ru.weldalix.core.client.mvp.Display;

public interface DraggableToolDisplay extends Display
{
    void setDraggable();

    HasAllDragAndDropHandlers getDndHandler();
}
