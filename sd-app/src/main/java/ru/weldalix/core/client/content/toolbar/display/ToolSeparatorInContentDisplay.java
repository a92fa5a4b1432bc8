package ru.weldalix.core.client.content.toolbar.display;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparatorInContentDisplayImpl;

/**
 * Разделитель инструментов в контенте.
 */
@ImplementedBy(ToolSeparatorInContentDisplayImpl.class)
public interface ToolSeparatorInContentDisplay extends DraggableToolDisplay
{
}
