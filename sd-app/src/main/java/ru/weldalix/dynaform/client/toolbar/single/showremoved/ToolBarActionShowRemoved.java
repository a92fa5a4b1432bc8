package ru.weldalix.dynaform.client.toolbar.single.showremoved;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Тип обработчика кнопки "Показать удаленные"
 *
 */
public class ToolBarActionShowRemoved extends ToolBarActionSingle
{
}
