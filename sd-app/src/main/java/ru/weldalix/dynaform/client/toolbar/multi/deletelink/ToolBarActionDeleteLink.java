package ru.weldalix.dynaform.client.toolbar.multi.deletelink;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

/**
 * Действие тулбарной кнопки по разрыву связи
 */
public class ToolBarActionDeleteLink extends ToolBarActionMulti
{
}
