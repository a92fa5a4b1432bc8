/*
 * Action type for adding a service call; declares no members.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc;

import ru.weldalix.dynaform.client.toolbar.multi.add.bo.ToolBarActionAddBO;

public class ToolBarActionAddSc extends ToolBarActionAddBO
{
}
