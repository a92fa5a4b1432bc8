/*
 * Toolbar action type for adding a comment; bodiless, it serves as a generic type key.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.comment;

import ru.weldalix.dynaform.client.toolbar.multi.add.system.ToolBarActionAddSystemObject;

public class ToolBarActionAddComment extends ToolBarActionAddSystemObject {

}
