package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

/**
 * Операция панели инструментов с выбором родительского элемента.
 */
public class ToolBarActionWithSelectParent
    extends ToolBarActionMulti
{
    // нет реализации. используем как маркер
}
