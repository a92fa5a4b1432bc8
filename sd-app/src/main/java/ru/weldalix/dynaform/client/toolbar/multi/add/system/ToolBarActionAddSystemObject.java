/*
 * Bodiless subtype of ToolBarActionAdd that serves as the bound for the action types.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system;

import ru.weldalix.dynaform.client.toolbar.multi.add.ToolBarActionAdd;

public class ToolBarActionAddSystemObject extends ToolBarActionAdd {

}
