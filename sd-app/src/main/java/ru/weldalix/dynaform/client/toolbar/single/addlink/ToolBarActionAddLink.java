package ru.weldalix.dynaform.client.toolbar.single.addlink;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Действие тулбара для добавления связи
 * 
 */
public class ToolBarActionAddLink extends ToolBarActionSingle
{
	
}
