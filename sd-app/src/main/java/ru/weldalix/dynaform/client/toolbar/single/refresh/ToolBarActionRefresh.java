package ru.weldalix.dynaform.client.toolbar.single.refresh;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Тип обработчика кнопки "Обновить"
 *
 */
public class ToolBarActionRefresh extends ToolBarActionSingle
{
}
