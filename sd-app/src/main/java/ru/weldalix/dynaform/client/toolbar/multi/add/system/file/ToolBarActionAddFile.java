package ru.weldalix.dynaform.client.toolbar.multi.add.system.file;

import ru.weldalix.dynaform.client.toolbar.multi.add.system.ToolBarActionAddSystemObject;

/**
 * Действие тулбарной кнопки по добавлению файла
 */
public class ToolBarActionAddFile extends ToolBarActionAddSystemObject
{
}
