package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;

/**
 * Отображение сепаратора панели инструментов в наборе инструментов.
 */
@ImplementedBy(ToolSeparatorInToolsDisplayImpl.class)
public interface ToolSeparatorInToolsDisplay extends DraggableToolDisplay
{
}
