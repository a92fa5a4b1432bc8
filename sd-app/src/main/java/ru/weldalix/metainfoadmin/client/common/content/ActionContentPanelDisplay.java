/*
 * Button panel of a flow content block. It holds move commands keyed by direction, tool icons
 * attached with their content action, and a drag image icon, and its owner shows or hides it as a
 * whole.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.user.client.Command;

import ru.weldalix.core.client.content.toolbar.display.AbstractContainerContentDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.metainfo.shared.ui.FlowContent;

public interface ActionContentPanelDisplay extends AbstractContainerContentDisplay
{
    void addMoveDirection(Command cmd, FlowPresenter.Direction direction);

    void addMultiImageToolDisplay(MultiImageToolDisplay<FlowContent> display,
            ActionContentPanelDisplayImpl.ContentCommandAction action);

    void removeMoveDirection(FlowPresenter.Direction direction);

    void setDragImage(MultiImageToolDisplay<FlowContent> display);
}
