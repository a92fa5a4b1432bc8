/*
 * Action type for the default business-object add; declares no members.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.def;

import ru.weldalix.dynaform.client.toolbar.multi.add.bo.ToolBarActionAddBO;

public class ToolBarActionAddDefaultBO extends ToolBarActionAddBO
{
}
