/*
 * View contract for a filter element container: the presenter clears it, then adds the close
 * button, the child displays with join labels between them, and the join button bound earlier.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import ru.weldalix.core.client.content.toolbar.display.AbstractContainerContentDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;

public interface AbstrastListFilterElementContainerDisplay extends AbstractContainerContentDisplay
{

    void addCloseButton();

    void addJoinButton();

    void addJoinLabel();

    public void bindJoinButton(ButtonToolDisplay joinButton);

    @Override
    void setVisible(boolean b);

}
