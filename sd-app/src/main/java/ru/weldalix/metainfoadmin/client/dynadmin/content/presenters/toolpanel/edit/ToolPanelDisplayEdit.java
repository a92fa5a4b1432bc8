package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * UI для редактирования панелей инструментов
 */
@ImplementedBy(ToolPanelDisplayEditImpl.class)
public interface ToolPanelDisplayEdit extends Display
{
    /**
     * @return контейнер для инструментов
     */
    FocusPanel getBottomContainer();

    /**
     * @return значок "редактировать"
     */
    Anchor getEditIcon();

    /**
     * @return значок "обновить"
     */
    Anchor getRefreshIcon();

    /**
     * @return контейнер для контента
     */
    FlowPanel getTopContainer();

    /**
     * @return контейнер для контента
     */
    FocusPanel getTopContainerDND();

}
