package ru.weldalix.dynaform.client.toolbar.multi;

import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * Общий класс для Action-ов работающих с набором объектов
 */
public class ToolBarActionMulti extends ToolBarAction
{
}
