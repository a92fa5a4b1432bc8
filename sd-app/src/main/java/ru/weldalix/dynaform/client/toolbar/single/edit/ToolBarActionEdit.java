package ru.weldalix.dynaform.client.toolbar.single.edit;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Информация о действии на тулбаре для открытия редактирования.
 *
 */
public class ToolBarActionEdit extends ToolBarActionSingle
{
}
