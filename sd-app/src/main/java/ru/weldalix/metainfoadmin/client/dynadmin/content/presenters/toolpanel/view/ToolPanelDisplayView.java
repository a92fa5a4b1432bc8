package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view;

import com.google.gwt.user.client.ui.Anchor;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;

/**
 * Окно отображения инструментальной панели
 */
@ImplementedBy(ToolPanelDisplayViewImpl.class)
public interface ToolPanelDisplayView extends ToolPanelDisplay
{
    /**
     * Контрол перехода в режим редактирования
     */
    Anchor getEditIcon();
}
