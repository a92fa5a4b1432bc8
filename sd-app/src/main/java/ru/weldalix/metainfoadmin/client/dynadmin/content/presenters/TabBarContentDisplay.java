package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;

/**
 * Content с возможностью нести на себе несколько View
 *
 */
public interface TabBarContentDisplay extends FlowContentDisplay
{
    /**
     * Forwards to the tab panel; the index passed to the handler is the tab position.
     */
    void addSelectionHandler_2(SelectionHandler<Integer> selectHandler);

    void clearTabPanel();

    HasText createTabCaption(Tab tab);

    void drawActionBar(Display display);

    FlowPanel getCaptionPanel();

    int getSelectedTab();

    /**
     * @return панель с кнопками
     */
    ButtonToolBarDisplay getToolBar();

    void init();

    /**
     * beforeIndex is a tab position; the new tab goes in front of the tab now at that position.
     */
    void insertTab(IsWidget content, IsWidget tab, int beforeIndex);

    /**
     * Move конкретный таб влево или вправо
     * 
     * @param fromIndex индекс перемещаемой вкладки
     * @param isMoveToLeft true - сдвиг влево, false - вправо
     */
    void moveTab(int fromIndex, boolean isMoveToLeft);

    void removeTab(int index);

    void selectTab(int index);

    /**
     * Видимость блока с заголовком вкладки
     */
    void setCaptionPanelVisible(boolean isVisible);

    void setCaptionText(String caption);
}
