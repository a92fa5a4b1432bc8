package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

/**
 * Действие панели инструментов для смены состояния нескольких объектов одновременно
 */
public class ToolBarActionEditState extends ToolBarActionMulti
{
	public ToolBarActionEditState()
	{
		// Objects are reloaded before the action runs, so state checks see current data.
		setNeedReload();
		setActionMarker("editState");
	}
}
