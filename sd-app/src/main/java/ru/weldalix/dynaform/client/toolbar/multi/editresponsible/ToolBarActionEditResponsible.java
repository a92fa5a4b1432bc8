/*
 * Toolbar action for editing the responsible; its instance initializer marks it as needing a
 * reload before execution.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

/** Действие ЗСИ на панели инструментов  */
public class ToolBarActionEditResponsible extends ToolBarActionMulti
{
    {
        setNeedReload();
    }
}
