/*
 * Declares the view contract for an OR group of table-list filters. Its presenter fills the group
 * with child filter views, "or" labels, a close control and a join button, and the close control
 * is exposed as a click source.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and.or;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(TableListOrFilterDisplayImpl.class)
public interface TableListOrFilterDisplay extends Display
{
    void add(Display display);

    void addCloseButton();

    void addJoinButton();

    void addJoinLabel();

    void bindJoinButton(ButtonToolDisplay display);

    void clear();

    HasClickHandlers getCloseImage();

    void refresh();

    void setCloseImageVisible(boolean visible);

    void setVisible(boolean visible);
}
