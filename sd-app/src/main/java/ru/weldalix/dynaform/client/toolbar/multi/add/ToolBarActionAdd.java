package ru.weldalix.dynaform.client.toolbar.multi.add;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

/**
 * Общий класс для Action-ов создания объекта.
 */
public class ToolBarActionAdd extends ToolBarActionMulti
{
}
