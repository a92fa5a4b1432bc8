package ru.weldalix.dynaform.client.toolbar.multi.add.bo;

import ru.weldalix.dynaform.client.toolbar.multi.add.ToolBarActionAdd;

/**
 * Action добавления бизнес-объекта.
 */
public class ToolBarActionAddBO extends ToolBarActionAdd
{
}
