/*
 * View contract for a page that stacks attribute-group views and has one shared toolbar.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.event.shared.HasHandlers;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfoadmin.client.common.content.HasEditable;

public interface AttributeGroupsDisplay extends Display, HasHandlers, HasEditable
{
    /**
     * Takes any display and adds its widget to the page.
     */
    void addGroup(Display attrGroup);

    ButtonToolBarDisplay getToolBar();
}
