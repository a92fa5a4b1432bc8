/*
 * A toolbar multi-action type that adds nothing to ToolBarActionMulti.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

public class ToolBarActionWithLinkCheck extends ToolBarActionMulti {
}
