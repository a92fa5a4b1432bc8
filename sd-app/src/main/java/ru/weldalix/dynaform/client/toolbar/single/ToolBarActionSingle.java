package ru.weldalix.dynaform.client.toolbar.single;

import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * Действие на базе одиночного аттрибута для динформы
 * 
 */
public class ToolBarActionSingle extends ToolBarAction
{
	
}
