package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.user.client.ui.FocusPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;

/**
 * Интерфейс вьюхи для EditableToolPanelContentPresenter. То есть вьюхи хранящей в себе переменный контент, который
 * собственно и редактируется
 */
@ImplementedBy(EditableToolPanelDisplayImpl.class)
public interface EditableToolPanelDisplay extends ToolPanelDisplay
{
    /**
     * Главная панель, хранящая в себе переключаемые вьюшки
     */
    FocusPanel getPanel();
}
